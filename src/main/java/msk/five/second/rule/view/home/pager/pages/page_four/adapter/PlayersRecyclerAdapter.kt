/*
 * Shows the mutable player list as rows inflated from the add-player layout, giving one shared
 * listener to every row holder. Each editing method changes the list first and then calls
 * notifyDataSetChanged, so every visible row rebinds from the new data.
 */
package msk.five.second.rule.view.home.pager.pages.page_four.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import msk.five.second.rule.R
import msk.five.second.rule.data.model.Player

class PlayersRecyclerAdapter(private val listener: OnPlayerSelectedListener) : RecyclerView.Adapter<PlayersViewHolder>() {

    /**
     * This list is public and mutable, so code that edits or replaces it directly must also call a
     * notify method before the rows change.
     */
    var players = arrayListOf<Player>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlayersViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_player, parent, false),
            listener
        )

    override fun onBindViewHolder(holder: PlayersViewHolder, position: Int) {
        holder.populate(players[position])
    }

    override fun getItemCount() = players.size

    fun addPlayer(name: String, pawn: Player.Pawn) {
        this.players.add(Player(name, pawn))
        this.notifyDataSetChanged()
    }

    /**
     * position must lie in 0 until players.size, or removeAt throws.
     */
    fun removePlayer(position: Int) {
        this.players.removeAt(position)
        this.notifyDataSetChanged()
    }

    fun updatePawn(pawn: Player.Pawn, position: Int) {
        // Changes the stored Player in place, and the rebind that follows reads the new pawn icon.
        this.players[position].pawn = pawn
        this.notifyDataSetChanged()
    }
}
