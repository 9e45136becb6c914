/*
 * Confirmation dialog shown before leaving a game; each of its two buttons reports to the listener
 * and then dismisses the dialog.
 */
package msk.five.second.rule.view.board.dialog

import android.content.Context
import android.view.View
import android.widget.Button

import msk.five.second.rule.R
import msk.five.second.rule.view.BaseDialog

class LeaveDialog: BaseDialog() {


    /**
     * Defaults to a do-nothing listener, so button presses made before one is assigned have no
     * effect.
     */
    var listener: OnLeaveConfirmedListener = OnLeaveConfirmedListener.NULL

    override fun setCancelable() = true
    override fun setLayout() = R.layout.dialog_leave

    override fun setViewContent(context: Context, view: View) {
        val cancel = view.findViewById<Button>(R.id.dialog_leave_cancel)
        val confirm = view.findViewById<Button>(R.id.dialog_leave_confirm)


        cancel.setOnClickListener{
            listener.onLeaveCanceled()
            dismiss()
        }


        confirm.setOnClickListener{
            listener.onLeaveConfirmed()
            dismiss()
        }
    }

    companion object {
        fun newInstance() = LeaveDialog()
    }
}
