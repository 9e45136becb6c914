/*
 * Installs the layout's R.id.toolbar as an AppCompatActivity's support action bar, in one of two
 * styles. Child screens get a back arrow, with the title written on the toolbar. Top-level screens
 * get their title set through the activity. The layout holding R.id.toolbar must already be set.
 */
package msk.five.second.rule.util

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import msk.five.second.rule.R

object ToolbarHelper {

    fun setUpActivityChildToolbar(activity: AppCompatActivity, title: String): Toolbar {
        val toolbar = getToolbar(activity)
        activity.setSupportActionBar(toolbar)
        // The action bar's own title display is switched off and the up button is enabled before
        // the title and icon are written to the toolbar directly.
        activity.supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        toolbar.title = title
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        return toolbar
    }

    fun setUpActivityToolbar(activity: AppCompatActivity, @StringRes title: Int): Toolbar {
        val toolbar = getToolbar(activity)
        activity.setSupportActionBar(toolbar)
        activity.setTitle(title)
        return toolbar
    }

    private fun getToolbar(activity: AppCompatActivity) =
        activity.findViewById<Toolbar>(R.id.toolbar)
}
