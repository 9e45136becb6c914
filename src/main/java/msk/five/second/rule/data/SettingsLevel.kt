/*
 * Difficulty levels, each paired with the string resource that holds its name for display.
 */
package msk.five.second.rule.data

import androidx.annotation.StringRes
import msk.five.second.rule.R

enum class SettingsLevel(@StringRes val display: Int) {
  EASY(R.string.level_easy),
  MEDIUM(R.string.level_medium),
  HARD(R.string.level_hard)
}
