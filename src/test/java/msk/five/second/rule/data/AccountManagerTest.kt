/*
 * Checks that a fresh account starts at minPoints, and that values written through one
 * AccountManager are read back by a second instance built over the same preferences file.
 */
package msk.five.second.rule.data

import android.content.Context
import com.google.gson.Gson
import msk.five.second.rule.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AccountManagerTest : AppTest() {

    @Test
    fun pointsDefaultAndSettingsPersist() {
        val account = koin<AccountManager>()
        assertEquals(minPoints, account.points)
        account.points = 12
        account.sound = true
        account.level = SettingsLevel.HARD
        account.language = SettingsLanguage.POLISH
        // This name must match the file the app's AccountManager writes, or the second instance
        // would read only defaults.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs_five_seconds", Context.MODE_PRIVATE)
        with(AccountManager(prefs, koin<Gson>())) {
            assertEquals(listOf(12, true, SettingsLevel.HARD, SettingsLanguage.POLISH), listOf(points, sound, level, language))
        }
    }
}
