/*
 * On first run, when the Realm store is empty, the splash screen sets an evening background and
 * switches the language to Polish if the device locale is Polish. It then reads the question tree
 * from Firebase once and copies up to a fixed number of questions per level into Realm before
 * opening home. Otherwise it hides the connection layout and animates the background through
 * successive day times before opening home. onDestroy detaches the listener and closes Realm.
 */
package msk.five.second.rule.view.splash

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

import io.realm.Realm

import java.util.Locale

import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLanguage
import msk.five.second.rule.data.model.FirebaseQuestion
import msk.five.second.rule.data.realm.RealmHelper
import msk.five.second.rule.util.anim.BackgroundHelper
import msk.five.second.rule.util.listener.SimpleAnimatorListener
import msk.five.second.rule.view.BaseActivity
import msk.five.second.rule.view.home.HomeActivity

import org.koin.android.ext.android.inject

class SplashActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context) = Intent(context, SplashActivity::class.java)
    }

    private val accountManager by inject<AccountManager>()
    private val realm by inject<Realm>()
    private val mFirebaseQuestions by inject<DatabaseReference>()
    /**
     * One listener instance is created up front so that onDestroy can remove the same object that
     * was registered.
     */
    private val questionsListener: ValueEventListener = getSingleListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val background = BackgroundHelper(this, findViewById<FrameLayout>(R.id.root), 4)
        if (RealmHelper.isEmpty(realm)) {
            background.setDayTime(BackgroundHelper.DayTime.EVENING)
            // The comparison ignores case, so a locale language of "PL" also selects Polish.
            if (Locale.getDefault().language.equals("pl", true)) {
                accountManager.language = SettingsLanguage.POLISH
            }
            mFirebaseQuestions.addListenerForSingleValueEvent(questionsListener)
        } else {
            findViewById<LinearLayout>(R.id.layout_connection).visibility = View.GONE
            // repeatCount 2 gives three runs of 500 ms each. currentValue starts at the MORNING
            // ordinal and rises by one on each repeat, so the update listener passes ordinal,
            // ordinal+1 and ordinal+2, each paired with a fraction from 0 to 1.
            var currentValue = BackgroundHelper.DayTime.MORNING.ordinal
            val animationSplash = ValueAnimator.ofFloat(0f, 1f)
            animationSplash.repeatCount = 2
            animationSplash.duration = 500
            animationSplash.addListener(object : SimpleAnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    currentValue += 1
                }

                // Runs once, after the third run, and leaves the splash.
                override fun onAnimationEnd(animation: Animator?) = goHome()

            })
            animationSplash.addUpdateListener {
                background.updateDayTime(currentValue, it.animatedValue as Float)
            }

            animationSplash.start()
        }
    }

    private fun getSingleListener() = object : ValueEventListener {
        override fun onDataChange(firebaseQuestions: DataSnapshot) {
            // Children are looked up by consecutive numeric keys from "0". A key that yields null
            // does not count toward found but still advances questionId. For example, with
            // childrenCount 5 and keys 0,1,3,4,5, id 2 is skipped and the walk stops after id 5.
            var questionId = 0
            var found = 0L
            // Holds the stored count per level; a question's level is used directly as an index
            // into this array and into max.
            val current = Array(3) { 0 }
            // Number of questions to import for each level
            val max = arrayOf(120, 130, 63)

            fun isMax() = current[0] >= max[0] && current[1] >= max[1] && current[2] >= max[2]

            // The walk also ends once every question is found, as a level may hold fewer than its cap.
            while (!isMax() && found < firebaseQuestions.childrenCount) {
                val firebaseQuestion = firebaseQuestions.child(questionId.toString()).getValue(FirebaseQuestion::class.java)
                if (firebaseQuestion != null) {
                    found++
                    val level = firebaseQuestion.level
                    // A question whose level has already reached its cap still counts as found,
                    // but it is not stored.
                    if (level != null && current[level] < max[level]) {
                        RealmHelper.addQuestion(realm, firebaseQuestion)
                        current[level]++
                    }
                }
                questionId++
            }
            // Home opens once every level has reached its cap or the questions run out.
            goHome()
        }

        override fun onCancelled(error: DatabaseError) {
            // The snackbar never times out, and goHome is not called, so the user stays on the
            // splash screen.
            Snackbar.make(findViewById<FrameLayout>(R.id.root), getString(R.string.error_database_cancelled), Snackbar.LENGTH_INDEFINITE).show()
        }
    }

    private fun goHome() {
        // finish removes the splash from the back stack, so Back from home does not return here.
        startActivity(HomeActivity.createIntent(this))
        finish()
    }

    override fun onDestroy() {
        // The listener is detached before Realm is closed, so a late onDataChange cannot write to
        // a closed Realm.
        mFirebaseQuestions.removeEventListener(questionsListener)
        realm.close()
        super.onDestroy()
    }
}
