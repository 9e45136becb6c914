/*
 * A settings screen whose controls each read their starting state from AccountManager and write
 * every change back at once. Sound and vibration are checkable buttons. Turning one on gives an
 * immediate sample, a sound from MediaPlayerManager or a 300 ms vibration. Two flag images choose
 * the language by scale, full size for the chosen one and half size for the other. Share, store
 * and contact buttons log a StatsHelper event and then launch outside intents. MediaPlayerManager
 * is created in onCreate and released in onDestroy.
 */
package msk.five.second.rule.view.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.FrameLayout
import android.widget.ImageView

import com.google.android.material.internal.CheckableImageButton

import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLanguage
import msk.five.second.rule.util.MediaPlayerManager
import msk.five.second.rule.util.StatsHelper
import msk.five.second.rule.util.anim.BackgroundHelper
import msk.five.second.rule.view.BaseActivity

import org.koin.android.ext.android.inject

/**
 * CheckableImageButton comes from the Material library's internal package, which is marked as
 * restricted API, so its use here is lint-suppressed.
 */
@SuppressLint("RestrictedApi")
class SettingsActivity : BaseActivity() {

    private val accountManager: AccountManager by inject()
    /**
     * Created in onCreate and released in onDestroy, so it must not be used outside that span.
     */
    private lateinit var mediaPlayerManager: MediaPlayerManager
    private lateinit var vibrator: Vibrator

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // The EVENING background is fixed for this screen.
        BackgroundHelper(this, findViewById<FrameLayout>(R.id.root)).setDayTime(BackgroundHelper.DayTime.EVENING)
        mediaPlayerManager = MediaPlayerManager(this)

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // Checked states start from the saved preferences before the listeners are attached.
        findViewById<CheckableImageButton>(R.id.settings_sound).isChecked = accountManager.sound
        findViewById<CheckableImageButton>(R.id.settings_sound).setOnClickListener { onSoundClicked() }
        findViewById<CheckableImageButton>(R.id.settings_vibrate).isChecked = accountManager.vibrate
        findViewById<CheckableImageButton>(R.id.settings_vibrate).setOnClickListener { onVibrateClicked() }

        findViewById<ImageView>(R.id.settings_english).setOnClickListener { onFlagClicked(SettingsLanguage.ENGLISH) }
        findViewById<ImageView>(R.id.settings_polish).setOnClickListener { onFlagClicked(SettingsLanguage.POLISH) }
        // The unselected flag is shrunk instantly instead of animated, so the screen opens already
        // in its final state. The selected flag keeps its layout scale.
        when (accountManager.language) {
            SettingsLanguage.ENGLISH ->{
                findViewById<ImageView>(R.id.settings_polish).scaleX = 0.5f
                findViewById<ImageView>(R.id.settings_polish).scaleY = 0.5f
            }
            SettingsLanguage.POLISH -> {
                findViewById<ImageView>(R.id.settings_english).scaleX = 0.5f
                findViewById<ImageView>(R.id.settings_english).scaleY = 0.5f
            }
        }

        findViewById<ImageView>(R.id.button_share).setOnClickListener { onShareButtonClicked() }
        findViewById<ImageView>(R.id.button_store).setOnClickListener { onStoreButtonClicked() }
        findViewById<ImageView>(R.id.button_contact).setOnClickListener { onContactButtonClicked() }
    }

    private fun onSoundClicked() {
        // The new value is the negation of the button's current checked state. It is set on the
        // button and saved, so the view and the preference stay equal.
        val newValue = !findViewById<CheckableImageButton>(R.id.settings_sound).isChecked
        findViewById<CheckableImageButton>(R.id.settings_sound).isChecked = newValue
        accountManager.sound = newValue
        // Plays a sample only when sound is switched on. Turning it off is silent.
        if (newValue) mediaPlayerManager.playSound()
    }

    private fun onVibrateClicked() {
        val newValue = !findViewById<CheckableImageButton>(R.id.settings_vibrate).isChecked
        findViewById<CheckableImageButton>(R.id.settings_vibrate).isChecked = newValue
        accountManager.vibrate = newValue
        if (newValue) {
            // VibrationEffect exists from API 26 (O). Older devices use the plain millisecond
            // overload with the same 300 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
            } else
                vibrator.vibrate(300)
        }
    }

    /**
     * Mirrors HomeTwoFragment's level picker: full scale for the chosen flag and 0.5 for the
     * other, then persist and log. Clicking the flag that is already chosen still saves and logs
     * again.
     */
    private fun onFlagClicked(language: SettingsLanguage) {
        when (language) {
            SettingsLanguage.ENGLISH -> {
                findViewById<ImageView>(R.id.settings_english).animate().scaleX(1.0f).scaleY(1.0f)
                findViewById<ImageView>(R.id.settings_polish).animate().scaleX(0.5f).scaleY(0.5f)
            }
            SettingsLanguage.POLISH -> {
                findViewById<ImageView>(R.id.settings_polish).animate().scaleX(1.0f).scaleY(1.0f)
                findViewById<ImageView>(R.id.settings_english).animate().scaleX(0.5f).scaleY(0.5f)
            }
        }
        accountManager.language = language
        StatsHelper.logLanguage(this, language)
    }

    private fun onShareButtonClicked() {
        StatsHelper.logSettingsButtonClicked(this, R.string.label_buttons_settings_share)
        // share
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The body is the share text followed by the store details URL, with this app's
        // packageName appended so the link points to this app.
        val shareBody =
            "${getString(R.string.settings_share_body)}${getString(R.string.store_details_url)}$packageName"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.settings_share_chooser)))
    }

    private fun onStoreButtonClicked() {
        StatsHelper.logSettingsButtonClicked(this, R.string.label_buttons_settings_store)
        // Uses the same URL-plus-packageName link as the share text, opened with ACTION_VIEW.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("${getString(R.string.store_details_url)}$packageName")
            )
        )
    }

    private fun onContactButtonClicked() {
        StatsHelper.logSettingsButtonClicked(this, R.string.label_buttons_settings_email)
        val mailIntent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type limits the chooser to apps that handle email.
        mailIntent.type = "message/rfc822"
        // EXTRA_EMAIL takes a String array, so the single default address is wrapped in one.
        mailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.mail_default_address)))
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_default_subject))
        startActivity(Intent.createChooser(mailIntent, getString(R.string.settings_mail_chooser)))
    }

    override fun onDestroy() {
        // Releases the player before super.onDestroy, while the activity is still alive.
        mediaPlayerManager.release()
        super.onDestroy()
    }

}
