/*
 * A dialog shows the pawns handed to it in a four-column grid and, when one is tapped, passes it
 * to positiveAction and dismisses. The caller sets pawns and positiveAction after newInstance and
 * before showing. The overrides supply the layout, the cancel setting and the view setup that
 * BaseDialog asks for.
 */
package msk.five.second.rule.view.home.pager.pages.page_four.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import msk.five.second.rule.R
import msk.five.second.rule.data.model.Player
import msk.five.second.rule.view.BaseDialog

class PawnsDialog : BaseDialog() {

    /**
     * Assigned by the caller before show. A dialog that the system restores has neither this nor
     * positiveAction, so setViewContent closes it.
     */
    lateinit var pawns: Array<Player.Pawn>
    /**
     * The default does nothing, so a tap with no action set only closes the dialog.
     */
    var positiveAction: (pawn: Player.Pawn) -> Unit = {}

    companion object {
        fun newInstance() = PawnsDialog()
    }

    override fun setLayout() = R.layout.dialog_pawns

    override fun setCancelable() = true

    override fun setViewContent(context: Context, view: View) {
        // Returning early keeps the adapter from reading an unset lateinit, which would throw.
        if (!::pawns.isInitialized) return dismiss()
        view.findViewById<RecyclerView>(R.id.dialog_pawns_recycler).apply {
            setHasFixedSize(true)
            // The span count is 4, so 9 pawns fill two full rows plus one cell of a third.
            layoutManager = GridLayoutManager(context, 4)
            adapter = PawnsRecyclerAdapter(pawns) { onPawnSelected(it) }
        }
    }

    private fun onPawnSelected(pawn: Player.Pawn) {
        this.positiveAction(pawn)
        dismiss()
    }
}
