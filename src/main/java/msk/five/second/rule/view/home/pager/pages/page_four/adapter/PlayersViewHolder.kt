/*
 * Holds one player row, looking up the pawn and name views once per holder. Click listeners set in
 * init read adapterPosition at click time, so a recycled holder reports the row it currently
 * shows.
 */
package msk.five.second.rule.view.home.pager.pages.page_four.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import msk.five.second.rule.R
import msk.five.second.rule.data.model.Player

class PlayersViewHolder(view: View, listener: OnPlayerSelectedListener) : RecyclerView.ViewHolder(view) {

    private val pawn: ImageView = view.findViewById(R.id.item_player_pawn)
    private val name: TextView = view.findViewById(R.id.item_player_name)

    init {
        pawn.setOnClickListener { listener.onPlayerPawnClicked(adapterPosition) }
        name.setOnClickListener { listener.onPlayerClicked(adapterPosition) }
    }

    fun populate(player: Player) {
        // player.pawn.icon is used as a drawable resource id.
        this.pawn.setImageResource(player.pawn.icon)
        this.name.text = player.name
    }
}
