/*
 * Robolectric tests of the shop screen, which shows held and available question counts per level
 * and rewards a question of the chosen level when the ad button is pressed. Questions live in an
 * in-memory Realm store that is kept per configuration, so counts() and the activity see the same
 * objects. The tests cover the count labels, the reward and its dialog, the error shown when no
 * questions are left, and whether the chosen level survives recreation.
 */
package msk.five.second.rule.view.shop

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import io.realm.Realm
import java.io.File
import msk.five.second.rule.AppTest
import msk.five.second.rule.R
import msk.five.second.rule.data.SettingsLevel.EASY
import msk.five.second.rule.data.SettingsLevel.HARD
import msk.five.second.rule.data.SettingsLevel.MEDIUM
import msk.five.second.rule.data.model.FirebaseQuestion
import msk.five.second.rule.data.realm.RealmHelper
import msk.five.second.rule.view.shop.dialog.RewardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class ShopActivityTest : AppTest() {

    /**
     * Returns the controller rather than the activity, so tests can recreate the shop later.
     */
    private fun open() = Robolectric.buildActivity(ShopActivity::class.java, ShopActivity.createIntent(RuntimeEnvironment.getApplication())).setup()

    /**
     * Each click is followed by a 1100 ms idle; the order of ids matters, because the panel
     * clicked before button_ad picks the rewarded level.
     */
    private fun ShopActivity.click(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick(); idle(1100) }

    private fun ShopActivity.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly, so a snackbar
     * anywhere in the window is found.
     */
    private fun shows(v: View, text: String): Boolean =
        v is TextView && v.text.toString() == text || v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) }

    /**
     * Held counts in EASY, MEDIUM, HARD order, read straight from the store.
     */
    private fun counts() = koin<Realm>().let { r -> listOf(EASY, MEDIUM, HARD).map { RealmHelper.countQuestions(r, it) } }

    @Test
    fun showsHeldAndAvailableCounts() {
        storeQuestions(2)
        // One more question of level 2 on top of two per level gives held counts 2, 2, 3. The hard
        // total of 68 is the number of level-2 entries that noneLeftShowsError loads from the
        // file.
        RealmHelper.addQuestion(koin(), FirebaseQuestion(9, 2, "en", "pl"))
        val shop = open().get()
        idle(1100)
        assertEquals(listOf("2", "2", "3", "125", "135", "68"), shop.texts(R.id.text_easy_questions, R.id.text_medium_questions,
            R.id.text_hard_questions, R.id.text_easy_all_questions, R.id.text_medium_all_questions, R.id.text_hard_all_questions))
    }

    @Test
    fun adRewardsChosenLevel() {
        val controller = open()
        val shop = controller.get()
        shop.click(R.id.panel_hard, R.id.button_ad)
        assertEquals(listOf(0, 0, 1), counts())
        assertEquals(listOf("0", "0", "1"), shop.texts(R.id.text_easy_questions, R.id.text_medium_questions, R.id.text_hard_questions))
        // The cast fails the test if no dialog with this tag is shown.
        val dialog = shop.supportFragmentManager.findFragmentByTag("RewardDialog") as RewardDialog
        assertEquals(HARD, dialog.level)
        val recreated = controller.recreate().get()
        idle()
        // After recreation the reward dialog is no longer there.
        assertNull(recreated.supportFragmentManager.findFragmentByTag("RewardDialog"))
    }

    @Test
    fun noneLeftShowsError() {
        val realm = koin<Realm>()
        // Stores every level-2 question in the file, so no hard question is left to reward.
        JsonParser.parseString(File("stubs/database.json").readText()).asJsonObject["questions"].asJsonArray
            .map { Gson().fromJson(it, FirebaseQuestion::class.java) }.filter { it.level == 2 }
            .forEach { RealmHelper.addQuestion(realm, it) }
        val shop = open().get()
        shop.click(R.id.panel_hard, R.id.button_ad)
        // The hard count stays at 68, so pressing the ad added nothing, and the error is shown
        // instead of the dialog.
        assertEquals(listOf(0, 0, 68), counts())
        assertTrue(shows(shop.window.decorView, shop.getString(R.string.error_reward_unavailable)))
        assertNull(shop.supportFragmentManager.findFragmentByTag("RewardDialog"))
    }

    @Test
    fun recreatedShopKeepsLevel() {
        val controller = open()
        controller.get().click(R.id.panel_hard)
        val shop = controller.recreate().get()
        idle(100)
        // The level picked before recreation is announced again, and the ad still rewards a hard
        // question.
        assertTrue(shows(shop.window.decorView, shop.getString(R.string.shop_snack_reward, shop.getString(R.string.level_hard))))
        shop.click(R.id.button_ad)
        assertEquals(listOf(0, 0, 1), counts())
    }
}
