/*
 * Shows a number picker bound to AccountManager.points. The range comes from minPoints and
 * maxPoints, the starting value is read from the account, and each change is written straight
 * back. A go-next image forwards to the host through the same OnStartButtonClicked callback, which
 * is held between onAttach and onDetach.
 */
package msk.five.second.rule.view.home.pager.pages.page_three

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import kotlinx.android.synthetic.main.fragment_home_three.view.*

import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.maxPoints
import msk.five.second.rule.data.minPoints
import msk.five.second.rule.view.home.pager.OnStartButtonClicked

import org.koin.android.ext.android.inject

class HomeThreeFragment : Fragment() {

    /**
     * Koin injects this lazily, so the AccountManager is resolved on its first use in
     * onViewCreated.
     */
    private val accountManager: AccountManager by inject()
    private var fragmentCallback: OnStartButtonClicked = OnStartButtonClicked.NULL

    companion object {
        fun newInstance() = HomeThreeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_three, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bounds are set before the value, because NumberPicker clamps the value to the
        // current min and max. Setting the stored points first could therefore change them.
        view.picker.minValue = minPoints
        view.picker.maxValue = maxPoints
        view.picker.value = accountManager.points
        view.picker.setOnValueChangedListener { _, _, newVal -> accountManager.points = newVal }

        view.findViewById<ImageView>(R.id.go_next).setOnClickListener { fragmentCallback.onStartButtonClicked() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentCallback = context as OnStartButtonClicked
    }

    override fun onDetach() {
        super.onDetach()
        fragmentCallback = OnStartButtonClicked.NULL
    }
}
