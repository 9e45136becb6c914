/*
 * Exposes user settings as properties backed by SharedPreferences: points and flags through simple
 * delegates, and the level and language enums stored as Gson JSON strings with defaults.
 */
package msk.five.second.rule.data

import android.content.SharedPreferences
import com.google.gson.Gson
import msk.five.second.rule.util.boolean
import msk.five.second.rule.util.int

class AccountManager(prefs: SharedPreferences, gson: Gson) {

    /**
     * minPoints is passed as the fallback value.
     */
    var points by prefs.int("settings_points", minPoints)
    var sound by prefs.boolean("settings_sound")
    var vibrate by prefs.boolean("settings_vibrate")
    var level by SerializedLevelDelegate(prefs, "settings_level", gson, SettingsLevel.MEDIUM)
    var language by SerializedLanguageDelegate(prefs, "settings_language", gson, SettingsLanguage.ENGLISH)
}

const val minPoints = 1
const val maxPoints = 30
