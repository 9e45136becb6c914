/*
 * Callbacks a player row sends up, each carrying that row's adapter position.
 */
package msk.five.second.rule.view.home.pager.pages.page_four.adapter

interface OnPlayerSelectedListener {
    fun onPlayerClicked(playerPosition: Int)
    fun onPlayerPawnClicked(playerPosition: Int)
}
