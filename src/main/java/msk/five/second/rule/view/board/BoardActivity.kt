package msk.five.second.rule.view.board

/**
 * Private to this file, so only code in BoardActivity.kt can use this key.
 */
private const val PLAYERS = "players"
