/*
 * Adapter over a fixed pawn array that shows each pawn's icon and reports a tap as the pawn itself
 * rather than its index. The holder is an inner class, so its click handler can reach the
 * adapter's pawns and listener.
 */
package msk.five.second.rule.view.home.pager.pages.page_four.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import msk.five.second.rule.R
import msk.five.second.rule.data.model.Player

class PawnsRecyclerAdapter(
    private val pawns: Array<Player.Pawn>,
    private val listener: (pawn: Player.Pawn) -> Unit = {}
) :
    RecyclerView.Adapter<PawnsRecyclerAdapter.PawnsViewHolder>() {

    inner class PawnsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.item_pawn_icon)

        init {
            // The index is read at click time, so the pawn reported matches the cell bound right
            // now.
            icon.setOnClickListener { listener(pawns[adapterPosition]) }
        }

        fun populate(pawn: Player.Pawn) {
            icon.setImageResource(pawn.icon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PawnsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_pawn, parent, false)
        )


    override fun onBindViewHolder(holder: PawnsViewHolder, position: Int) {
        holder.populate(pawns[position])
    }

    // The private array is never changed here, so the adapter never needs a notify call.
    override fun getItemCount() = pawns.size

}
