package msk.five.second.rule.view.shop

/**
 * Key under which a level is stored; visible only in this file.
 */
private const val KEY_LEVEL = "key_level"
