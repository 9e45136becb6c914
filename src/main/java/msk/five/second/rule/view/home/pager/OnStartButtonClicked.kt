/*
 * Callback for a start-button press; NULL is an implementation that does nothing.
 */
package msk.five.second.rule.view.home.pager

interface OnStartButtonClicked {

    companion object {
        val NULL = object : OnStartButtonClicked {
            override fun onStartButtonClicked() {}
        }
    }

    fun onStartButtonClicked()
}
