/*
 * Day-themed help screen with share, store and contact buttons. Each handler first logs the click
 * through StatsHelper with its own label resource, then starts an intent. The share text and the
 * store link are both built by appending packageName to store_details_url.
 */
package msk.five.second.rule.view.help

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import msk.five.second.rule.R
import msk.five.second.rule.util.StatsHelper
import msk.five.second.rule.util.anim.BackgroundHelper
import msk.five.second.rule.view.BaseActivity

class HelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        BackgroundHelper(this, findViewById(R.id.root)).setDayTime(BackgroundHelper.DayTime.DAY)

        findViewById<ImageView>(R.id.button_share).setOnClickListener { onShareButtonClicked() }
        findViewById<ImageView>(R.id.button_store).setOnClickListener { onStoreButtonClicked() }
        findViewById<ImageView>(R.id.button_contact).setOnClickListener { onContactButtonClicked() }
    }

    private fun onShareButtonClicked() {
        StatsHelper.logHelpButtonClicked(this, R.string.label_buttons_help_share)
        val sharingIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
        }
        // The three parts are joined with no separator, so any spacing must come from the string
        // resources.
        val shareBody = getString(R.string.settings_share_body) + getString(R.string.store_details_url) + packageName
        sharingIntent.apply {
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            putExtra(Intent.EXTRA_TEXT, shareBody)
        }
        // createChooser makes the system show a picker instead of jumping to a default share
        // target.
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.settings_share_chooser)))
    }

    private fun onStoreButtonClicked() {
        StatsHelper.logHelpButtonClicked(this, R.string.label_buttons_help_store)
        // No chooser is used here, so the default handler for the store URL opens it directly.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.store_details_url) + packageName)))
    }

    private fun onContactButtonClicked() {
        StatsHelper.logHelpButtonClicked(this, R.string.label_buttons_help_email)
        val mailIntent = Intent(Intent.ACTION_SEND).apply {
            // The message/rfc822 type limits the chooser to apps that accept mail content.
            type = "message/rfc822"
        }
        mailIntent.apply {
            // EXTRA_EMAIL takes a string array, hence the single-element arrayOf.
            putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.mail_default_address)))
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_default_subject))
        }
        startActivity(Intent.createChooser(mailIntent, getString(R.string.settings_mail_chooser)))
    }

    companion object {
        /**
         * The help screen needs no extras, so the intent only names the target class.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, HelpActivity::class.java)
        }
    }
}
