/*
 * A page fragment that lets the user pick a difficulty level and then start. The picked level's
 * image is shown at full size and the other two at half size, and each choice is saved to the
 * injected AccountManager. On creation the highlight comes from the stored level. The start image
 * forwards to the host activity through the OnStartButtonClicked callback, which is taken from the
 * host in onAttach and cleared in onDetach.
 */
package msk.five.second.rule.view.home.pager.pages.page_two

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLevel
import msk.five.second.rule.view.home.pager.OnStartButtonClicked

import org.koin.android.ext.android.inject

class HomeTwoFragment : Fragment() {

    /**
     * Injected lazily by Koin on first access, so it is first resolved in onViewCreated.
     */
    private val accountManager: AccountManager by inject()
    /**
     * Holds OnStartButtonClicked.NULL outside the attach/detach window, so the field is never
     * null.
     */
    private var fragmentCallback: OnStartButtonClicked = OnStartButtonClicked.NULL

    companion object {
        fun newInstance() = HomeTwoFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home_two, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.level_easy).setOnClickListener {
            onLevelClicked(SettingsLevel.EASY)
        }
        view.findViewById<ImageView>(R.id.level_medium).setOnClickListener {
            onLevelClicked(SettingsLevel.MEDIUM)
        }
        view.findViewById<ImageView>(R.id.level_hard).setOnClickListener {
            onLevelClicked(SettingsLevel.HARD)
        }

        // Start goes to the host's callback, not to a navigation call made here.
        view.findViewById<ImageView>(R.id.go_next).setOnClickListener {
            fragmentCallback.onStartButtonClicked()
        }

        // Draws the stored selection at once. This passes through onLevelClicked, so the same
        // level is also written back to accountManager.
        onLevelClicked(accountManager.level)
    }

    /**
     * Needs a live fragment view, because each branch reads view!!, so it must only run after
     * onCreateView. For example, HARD animates level_hard to scale 1.0 and level_easy and
     * level_medium to 0.5, then saves HARD.
     */
    private fun onLevelClicked(level: SettingsLevel) {
        when (level) {
            SettingsLevel.EASY -> {
                view!!.findViewById<ImageView>(R.id.level_easy).animate().scaleX(1.0f).scaleY(1.0f)
                view!!.findViewById<ImageView>(R.id.level_medium).animate().scaleX(0.5f).scaleY(0.5f)
                view!!.findViewById<ImageView>(R.id.level_hard).animate().scaleX(0.5f).scaleY(0.5f)
            }
            SettingsLevel.MEDIUM -> {
                view!!.findViewById<ImageView>(R.id.level_medium).animate().scaleX(1.0f).scaleY(1.0f)
                view!!.findViewById<ImageView>(R.id.level_easy).animate().scaleX(0.5f).scaleY(0.5f)
                view!!.findViewById<ImageView>(R.id.level_hard).animate().scaleX(0.5f).scaleY(0.5f)
            }
            SettingsLevel.HARD -> {
                view!!.findViewById<ImageView>(R.id.level_hard).animate().scaleX(1.0f).scaleY(1.0f)
                view!!.findViewById<ImageView>(R.id.level_medium).animate().scaleX(0.5f).scaleY(0.5f)
                view!!.findViewById<ImageView>(R.id.level_easy).animate().scaleX(0.5f).scaleY(0.5f)
            }
        }

        accountManager.level = level
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity must implement OnStartButtonClicked, or this cast throws
        // ClassCastException.
        fragmentCallback = context as OnStartButtonClicked
    }

    override fun onDetach() {
        super.onDetach()

        // Dropping the host reference here stops the fragment from calling a detached activity.
        fragmentCallback = OnStartButtonClicked.NULL
    }

}
