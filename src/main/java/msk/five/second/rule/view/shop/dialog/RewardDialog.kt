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
     * Must be assigned before the dialog is shown, because setViewContent reads it and an unset
     * lateinit throws.
     */
    lateinit var level: SettingsLevel

    override fun setLayout(): Int {
        return R.layout.dialog_reward
    }

    override fun setCancelable(): Boolean {
        return true
    }

    override fun setViewContent(context: Context, view: View) {
        view.findViewById<TextView>(R.id.dialog_reward_description)
            .text = context.getString(R.string.dialog_reward_description, context.getString(level.display))
        view.findViewById<Button>(R.id.dialog_reward_button).setOnClickListener {
            dismiss()
        }
    }
}
