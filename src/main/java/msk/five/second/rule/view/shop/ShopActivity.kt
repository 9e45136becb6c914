/*
 * Lets the user pick a question difficulty in the shop and claim a reward, which copies one
 * question of that level from the Firebase question list into the local Realm store. On creation
 * the screen restores or reads the selected level, shrinks the panels that are not selected, shows
 * local counts from Realm, and fetches the total counts per level from Firebase once. The ad
 * button starts a single read: the first question of the selected level that is not already stored
 * is added, the counts refresh and a stat is logged, and a dialog with confetti appears.
 * rewardedLevel is the shared state: panel taps change it, it is saved across recreation, and the
 * Realm instance is closed in onDestroy.
 */
package msk.five.second.rule.view.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

import io.realm.Realm

import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLevel
import msk.five.second.rule.data.SettingsLevel.EASY
import msk.five.second.rule.data.SettingsLevel.HARD
import msk.five.second.rule.data.SettingsLevel.MEDIUM
import msk.five.second.rule.data.model.FirebaseQuestion
import msk.five.second.rule.data.realm.RealmHelper
import msk.five.second.rule.util.StatsHelper
import msk.five.second.rule.util.anim.Animator
import msk.five.second.rule.util.anim.BackgroundHelper
import msk.five.second.rule.view.BaseActivity
import msk.five.second.rule.view.shop.dialog.RewardDialog

import nl.dionsegijn.konfetti.KonfettiView

import org.koin.android.ext.android.inject

/**
 * Bundle key under which onSaveInstanceState stores rewardedLevel and onCreate reads it back.
 */
private const val KEY_LEVEL = "key_level"

class ShopActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ShopActivity::class.java)
        }
    }

    private val realm: Realm by inject()
    private val accountManager: AccountManager by inject()
    private val mFirebaseQuestions: DatabaseReference by inject()

    /**
     * Assigned in onCreate before any click or Firebase callback can read it, so the lateinit is
     * always initialised when getReward, showRewardPopup or the save and restore methods use it.
     */
    private lateinit var rewardedLevel: SettingsLevel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)

        BackgroundHelper(this, findViewById(R.id.root))
                .setDayTime(BackgroundHelper.DayTime.NIGHT)

        findViewById<Button>(R.id.button_ad)
                .setOnClickListener({ onAdButtonClicked() })

        findViewById<LinearLayout>(R.id.panel_easy)
                .setOnClickListener({ onPanelClicked(SettingsLevel.EASY) })
        findViewById<LinearLayout>(R.id.panel_medium)
                .setOnClickListener({ onPanelClicked(SettingsLevel.MEDIUM) })
        findViewById<LinearLayout>(R.id.panel_hard)
                .setOnClickListener({ onPanelClicked(SettingsLevel.HARD) })

        // Saved state takes precedence over the account level, so after a recreation the panel the
        // user last tapped stays selected instead of falling back to the account default.
        rewardedLevel = if (savedInstanceState != null)
            savedInstanceState.getSerializable(KEY_LEVEL) as SettingsLevel
        else
            accountManager.level

        // Sets the scales instantly, without animation, to the same layout onPanelClicked animates
        // to: the selected panel at full size and the other two at half.
        when (rewardedLevel) {
            EASY -> {
                findViewById<LinearLayout>(R.id.panel_medium).scaleX = 0.5f
                findViewById<LinearLayout>(R.id.panel_medium).scaleY = 0.5f
                findViewById<LinearLayout>(R.id.panel_hard).scaleX = 0.5f
                findViewById<LinearLayout>(R.id.panel_hard).scaleY = 0.5f
            }
            MEDIUM -> {
                findViewById<LinearLayout>(R.id.panel_easy).scaleX = 0.5f
                findViewById<LinearLayout>(R.id.panel_easy).scaleY = 0.5f
                findViewById<LinearLayout>(R.id.panel_hard).scaleX = 0.5f
                findViewById<LinearLayout>(R.id.panel_hard).scaleY = 0.5f
            }
            HARD -> {
                findViewById<LinearLayout>(R.id.panel_easy).scaleX = 0.5f
                findViewById<LinearLayout>(R.id.panel_easy).scaleY = 0.5f
                findViewById<LinearLayout>(R.id.panel_medium).scaleX = 0.5f
                findViewById<LinearLayout>(R.id.panel_medium).scaleY = 0.5f
            }
        }

        // Passing false refreshes the numbers without logging a shop reward on screen open.
        updateUserCount(false)
        updateAllCount()
    }

    private fun onAdButtonClicked() {
        getReward()
    }

    /**
     * Counts every remote question by level, using the level value directly as the array index, so
     * 0, 1 and 2 map to easy, medium and hard; for example, levels 0, 2, 2 give counts 1, 0, 2.
     */
    private fun updateAllCount() {
        mFirebaseQuestions.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val counts: Array<Int> = arrayOf(0, 0, 0)
                for (ds in dataSnapshot.children) {
                    val question = ds.getValue(FirebaseQuestion::class.java)
                    // Children that do not map to a question, or that have no level, are not
                    // counted.
                    question?.level?.let {
                        counts[it] = counts[it] + 1
                    }
                }
                Animator.animateText(findViewById(R.id.text_easy_all_questions), counts[0])
                Animator.animateText(findViewById(R.id.text_medium_all_questions), counts[1])
                Animator.animateText(findViewById(R.id.text_hard_all_questions), counts[2])
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Snackbar.make(findViewById(R.id.root),
                        getString(R.string.error_database_cancelled),
                        Snackbar.LENGTH_INDEFINITE)
                        .show()
            }
        })
    }

    /**
     * Takes the first remote question whose level equals rewardedLevel.ordinal and which Realm
     * does not already contain; with MEDIUM selected, ordinal 1 matches questions with level 1.
     */
    private fun getReward() {
        mFirebaseQuestions.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                var addedQuestion: FirebaseQuestion? = null
                var addedCount = 0
                for (ds in dataSnapshot.children) {
                    val question = ds.getValue(FirebaseQuestion::class.java)
                    // Once addedCount is 1 this condition stays false, so later matches are
                    // ignored even though the loop still visits every child.
                    if (addedCount == 0
                            && question?.level == rewardedLevel.ordinal
                            && !RealmHelper.containsQuestion(realm, question)) {
                        addedQuestion = question
                        addedCount++
                    }
                }

                // A null value means every question of this level is already stored locally, or
                // there are none, so a snackbar stays up until dismissed.
                if (addedQuestion != null) {
                    RealmHelper.addQuestion(realm, addedQuestion)
                    // Passing true logs the new total of local questions, which now includes the
                    // question just added.
                    updateUserCount(true)
                    showRewardPopup()
                } else {
                    Snackbar.make(findViewById(R.id.root),
                            getString(R.string.error_reward_unavailable),
                            Snackbar.LENGTH_INDEFINITE)
                            .show()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Snackbar.make(findViewById(R.id.root),
                        getString(R.string.error_database_cancelled),
                        Snackbar.LENGTH_INDEFINITE)
                        .show()
            }
        })
    }

    /**
     * Reads the local count for each level from Realm and sends their sum to StatsHelper only when
     * isStatLog is true; for example, counts 3, 1 and 0 log 4.
     */
    private fun updateUserCount(isStatLog: Boolean) {
        val easyCount = RealmHelper.countQuestions(realm, EASY)
        val mediumCount = RealmHelper.countQuestions(realm, MEDIUM)
        val hardCount = RealmHelper.countQuestions(realm, HARD)

        if (isStatLog) {
            StatsHelper.logShopReward(this, easyCount + mediumCount + hardCount)
        }

        Animator.animateText(findViewById(R.id.text_easy_questions), easyCount)
        Animator.animateText(findViewById(R.id.text_medium_questions), mediumCount)
        Animator.animateText(findViewById(R.id.text_hard_questions), hardCount)
    }

    /**
     * Animates the tapped panel to full scale and the other two to half, then records the level so
     * the next reward draws from it.
     */
    private fun onPanelClicked(level: SettingsLevel) {
        when (level) {
            EASY -> {
                findViewById<LinearLayout>(R.id.panel_easy).animate().scaleX(1f).scaleY(1f)
                findViewById<LinearLayout>(R.id.panel_medium).animate().scaleX(0.5f).scaleY(0.5f)
                findViewById<LinearLayout>(R.id.panel_hard).animate().scaleX(0.5f).scaleY(0.5f)
            }
            MEDIUM -> {
                findViewById<LinearLayout>(R.id.panel_medium).animate().scaleX(1f).scaleY(1f)
                findViewById<LinearLayout>(R.id.panel_easy).animate().scaleX(0.5f).scaleY(0.5f)
                findViewById<LinearLayout>(R.id.panel_hard).animate().scaleX(0.5f).scaleY(0.5f)
            }
            HARD -> {
                findViewById<LinearLayout>(R.id.panel_hard).animate().scaleX(1f).scaleY(1f)
                findViewById<LinearLayout>(R.id.panel_medium).animate().scaleX(0.5f).scaleY(0.5f)
                findViewById<LinearLayout>(R.id.panel_easy).animate().scaleX(0.5f).scaleY(0.5f)
            }
        }
        rewardedLevel = level
    }

    /**
     * Called from the Firebase callback, which can arrive after onSaveInstanceState; a plain
     * commit would throw at that point, while commitAllowingStateLoss commits anyway.
     */
    private fun showRewardPopup() {
        val dialog = RewardDialog.newInstance()
        // Set before the dialog is added, so the dialog has the level when it is shown.
        dialog.level = rewardedLevel
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(dialog, dialog.javaClass.simpleName)
        transaction.commitAllowingStateLoss()

        // Runs the confetti on the screen's KonfettiView for 2000 ms alongside the dialog.
        Animator.confettiEverywhere(findViewById<KonfettiView>(R.id.confetti),
                this,
                2000L)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_LEVEL, rewardedLevel)
    }

    /**
     * Runs after onCreate has already restored rewardedLevel from the bundle, so the snackbar
     * names the restored level.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        Snackbar.make(findViewById(R.id.root),
                getString(R.string.shop_snack_reward, getString(rewardedLevel.display)),
                Snackbar.LENGTH_LONG)
                .show()
    }

    /**
     * Closes the Realm instance injected for this screen before the superclass teardown.
     */
    override fun onDestroy() {
        realm.close()
        super.onDestroy()
    }

}
