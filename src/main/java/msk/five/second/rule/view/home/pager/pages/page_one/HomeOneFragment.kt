/*
 * Builds the first home page, where each of four image buttons logs its click through StatsHelper
 * with its own label resource and then acts. Start is forwarded to the host activity through the
 * OnStartButtonClicked callback captured in onAttach, while settings, shop and help each open
 * their own activity. On detach the callback reverts to OnStartButtonClicked.NULL, so a detached
 * fragment no longer calls into its old host.
 */
package msk.five.second.rule.view.home.pager.pages.page_one

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import msk.five.second.rule.R
import msk.five.second.rule.util.StatsHelper
import msk.five.second.rule.view.help.HelpActivity
import msk.five.second.rule.view.home.pager.OnStartButtonClicked
import msk.five.second.rule.view.settings.SettingsActivity
import msk.five.second.rule.view.shop.ShopActivity

class HomeOneFragment : Fragment() {

    /**
     * Starts as the NULL object so the field is never null, and it holds the real host only
     * between onAttach and onDetach.
     */
    private var fragmentCallback: OnStartButtonClicked = OnStartButtonClicked.NULL

    companion object {
        fun newInstance() = HomeOneFragment()
    }

    /**
     * Passing false leaves attaching the inflated view to the container to the fragment manager.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_one, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageButton>(R.id.button_start).setOnClickListener {
            // Each handler logs first with its own label string and only then performs the action.
            StatsHelper.logHomeButtonClicked(activity as Context, R.string.label_buttons_home_start)
            fragmentCallback.onStartButtonClicked()
        }

        view.findViewById<ImageButton>(R.id.button_settings).setOnClickListener {
            StatsHelper.logHomeButtonClicked(activity as Context, R.string.label_buttons_home_settings)
            startActivity(SettingsActivity.createIntent(activity as Context))
        }

        view.findViewById<ImageButton>(R.id.button_shop).setOnClickListener {
            StatsHelper.logHomeButtonClicked(activity as Context, R.string.label_buttons_home_shop)
            startActivity(ShopActivity.createIntent(activity as Context))
        }

        view.findViewById<ImageButton>(R.id.button_help).setOnClickListener {
            StatsHelper.logHomeButtonClicked(activity as Context, R.string.label_buttons_home_help)
            startActivity(HelpActivity.createIntent(activity as Context))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnStartButtonClicked, or this cast throws
        // ClassCastException during attach.
        fragmentCallback = context as OnStartButtonClicked
    }

    override fun onDetach() {
        super.onDetach()
        fragmentCallback = OnStartButtonClicked.NULL
    }
}
