/*
 * Checks what StatsHelper sends to the Tracker held by Koin, reading each hit as a map of
 * category, action and label.
 */
package msk.five.second.rule.util

import com.google.android.gms.analytics.Tracker
import msk.five.second.rule.AppTest
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLevel
import msk.five.second.rule.data.model.Player
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class StatsHelperTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    private fun hit(category: String, action: String, label: String?) = mapOf("category" to category, "action" to action, "label" to label)

    @Test
    fun clickReachesTracker() {
        // A single click gives a single hit, with category buttons, action home and label help for
        // this string resource.
        StatsHelper.logHomeButtonClicked(app, R.string.label_buttons_home_help)
        assertEquals(listOf(hit("buttons", "home", "help")), koin<Tracker>().hits)
    }

    @Test
    fun setupSendsEachPart() {
        koin<AccountManager>().apply { level = SettingsLevel.HARD; points = 7 }
        // A setup sends level and points from the account, then the player count, then one pawns
        // hit per player. Two players on the same pawn therefore give two equal hits, in that
        // order.
        StatsHelper.logSetup(app, arrayListOf(Player("a", Player.Pawn.UFO), Player("b", Player.Pawn.UFO)))
        val pawn = hit("setup", "pawns", "UFO")
        assertEquals(listOf(hit("setup", "level", "HARD"), hit("setup", "points", "7"), hit("setup", "players", "2"), pawn, pawn), koin<Tracker>().hits)
    }
}
