/*
 * Lists players in ranking order, one row per player. The list is sorted once at construction, and
 * each bind hands the player to StatsViewHolder.populate.
 */
package msk.five.second.rule.view.board.stats.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import msk.five.second.rule.R
import msk.five.second.rule.data.model.Player

class StatsRecyclerAdapter(private val context: Context, players: List<Player>) :
        RecyclerView.Adapter<StatsViewHolder>() {

    /**
     * Highest points first, and ties go to the lower average time. For example, 6 points beats 5
     * points at 1.8 s, which beats 5 points at 2.1 s. sortedWith returns a new list.
     */
    private var players = players.sortedWith(compareByDescending<Player> { it.points }.thenBy { it.avgTime })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_player_stats, parent, false)

        return StatsViewHolder(view)
    }

    override fun onBindViewHolder(holder: StatsViewHolder, position: Int) {
        holder.populate(context, players[position])
    }

    override fun getItemCount(): Int {
        return players.size
    }
}
