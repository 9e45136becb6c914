/*
 * Robolectric tests that drive the settings and help screens by clicking their views, then check
 * what the clicks saved in AccountManager, what the shadowed vibrator and media players did, and
 * which intents were started. Each screen is opened fresh through open, and click presses several
 * views in the order given, so every assertion sees the state after the whole sequence.
 */
package msk.five.second.rule.view.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Vibrator
import android.view.View
import msk.five.second.rule.AppTest
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLanguage.ENGLISH
import msk.five.second.rule.data.SettingsLanguage.POLISH
import msk.five.second.rule.view.help.HelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

class SettingsActivityTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume, so its views are ready to click
     * when get() returns it.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * If an id is missing, findViewById returns null and performClick throws, which fails the
     * test.
     */
    private fun Activity.click(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

    @Test
    fun togglesAndLanguageAreSaved() {
        val players = mutableListOf<MediaPlayer>()
        // Every MediaPlayer the activity creates is recorded, so the test can count players and
        // check the one that plays.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // Gives the shadow media info for any data source, so preparing and starting a player does
        // not fail.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val account = koin<AccountManager>()
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        open(SettingsActivity::class.java, SettingsActivity.createIntent(app)).click(R.id.settings_sound, R.id.settings_vibrate, R.id.settings_polish)
        // Turning vibration on is expected to vibrate for 300 ms, and turning sound on to create
        // and start exactly one player.
        assertEquals(listOf(true, true, POLISH, 300L), listOf(account.sound, account.vibrate, account.language, vibrator.milliseconds))
        assertTrue(players.single().isPlaying)
        idle(400)
        open(SettingsActivity::class.java, SettingsActivity.createIntent(app)).click(R.id.settings_sound, R.id.settings_vibrate, R.id.settings_english)
        // The same two toggles clicked again are now off; the player count stays at 1, so
        // switching sound off creates no player.
        assertEquals(listOf(false, false, ENGLISH, 1), listOf(account.sound, account.vibrate, account.language, players.size))
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun shareStoreContactInSettingsAndHelp() {
        listOf(open(SettingsActivity::class.java, SettingsActivity.createIntent(app)),
            open(HelpActivity::class.java, HelpActivity.createIntent(app))).forEach { a ->
            val url = a.getString(R.string.store_details_url) + a.packageName
            // nextStartedActivity takes the next started intent off the queue, so index 0 is
            // share, 1 is store and 2 is contact.
            val started = listOf(R.id.button_share, R.id.button_store, R.id.button_contact).map { a.click(it); shadowOf(a).nextStartedActivity }
            val (share, mail) = listOf(started[0], started[2]).map {
                assertEquals(Intent.ACTION_CHOOSER, it.action)
                // Share and contact are wrapped in a chooser; the inner intent is taken out, and
                // !! fails the test if it is absent.
                it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            }
            assertEquals(listOf(Intent.ACTION_SEND, "text/plain", true), listOf(share.action, share.type, share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(url)))
            // The store button opens the same url directly, with no chooser.
            assertEquals(listOf(Intent.ACTION_VIEW, url), listOf(started[1].action, started[1].dataString))
            assertEquals(listOf(Intent.ACTION_SEND, "message/rfc822", listOf(a.getString(R.string.mail_default_address))),
                listOf(mail.action, mail.type, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList()))
        }
    }
}
