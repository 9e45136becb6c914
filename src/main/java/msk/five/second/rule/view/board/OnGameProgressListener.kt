/*
 * Callback through which the score tracker reports that the final round is over.
 */
package msk.five.second.rule.view.board

interface OnGameProgressListener {

    fun onGameOver()
}
