/*
 * Shows a cancelable reward dialog whose text names the display string of the assigned level, and
 * closes when its button is tapped. The level must be set before showing, because setViewContent
 * reads it when building the text.
 */
package msk.five.second.rule.view.shop.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import msk.five.second.rule.R
import msk.five.second.rule.data.SettingsLevel
import msk.five.second.rule.view.BaseDialog

class RewardDialog : BaseDialog() {
    companion object {
        fun newInstance() = RewardDialog()
    }

    /**
     * Assigned before the dialog is shown. A dialog that the system restores has lost it, so
     * setViewContent closes it.
     */
    lateinit var level: SettingsLevel

    override fun setLayout(): Int {
        return R.layout.dialog_reward
    }

    override fun setCancelable(): Boolean {
        return true
    }

    override fun setViewContent(context: Context, view: View) {
        if (!::level.isInitialized) return dismiss()
        // level.display is a string resource id; it is resolved first and then placed into the
        // description format string.
        view.findViewById<TextView>(R.id.dialog_reward_description)
            .text = context.getString(R.string.dialog_reward_description, context.getString(level.display))
        view.findViewById<Button>(R.id.dialog_reward_button).setOnClickListener {
            dismiss()
        }
    }
}
