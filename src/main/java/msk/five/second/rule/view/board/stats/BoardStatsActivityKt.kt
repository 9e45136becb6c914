@file:JvmName("BoardStatsActivityKt")

package msk.five.second.rule.view.board.stats

/**
 * Extra keys shared by createIntent and onCreate; renaming one breaks the other.
 */
internal const val PLAYERS = "players"

internal const val IS_FINISH = "finish"
