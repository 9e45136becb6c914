/*
 * Receives the outcome of the leave dialog; NULL is a do-nothing implementation used until a real
 * listener is set.
 */
package msk.five.second.rule.view.board.dialog

interface OnLeaveConfirmedListener {
    fun onLeaveCanceled()
    fun onLeaveConfirmed()

    companion object {
        val NULL = object: OnLeaveConfirmedListener {
            override fun onLeaveConfirmed() = Unit
            override fun onLeaveCanceled() = Unit
        }
    }
}
