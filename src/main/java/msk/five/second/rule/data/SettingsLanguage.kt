/*
 * Languages selectable in settings, persisted as JSON by SerializedLanguageDelegate.
 */
package msk.five.second.rule.data

enum class SettingsLanguage {
  ENGLISH,
  POLISH
}
