/*
 * Holds one stats row. The four child views are looked up once when the holder is created.
 * populate then refills them for whichever player the adapter binds.
 */
package msk.five.second.rule.view.board.stats.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import msk.five.second.rule.R
import msk.five.second.rule.data.model.Player
import msk.five.second.rule.view.widget.ArcStatsProgress

class StatsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val statsProgress: ArcStatsProgress = view.findViewById(R.id.item_stats_progress)
    private val name: TextView = view.findViewById(R.id.item_stats_name)
    private val correct: TextView = view.findViewById(R.id.item_stats_correct)
    private val time: TextView = view.findViewById(R.id.item_stats_time)

    fun populate(context: Context, player: Player) {
        statsProgress.setAnimatedText(player.position)
        // Progress is points divided by attempts, so 3 points over 4 attempts gives 0.75. Zero
        // attempts shows 0 instead of the NaN that 0f/0f would produce.
        statsProgress.setAnimatedProgress(if (player.attempts > 0) player.points.toFloat() / player.attempts.toFloat() else 0f)
        name.text = player.name
        // Puts the pawn icon left of the name. The zeros leave the top, right and bottom drawables
        // empty.
        name.setCompoundDrawablesWithIntrinsicBounds(player.pawn.icon, 0, 0, 0)
        correct.text = context.getString(R.string.board_stats_correct, player.points)
        // Shows the average time with three decimals, so 1.5 becomes "1.500". The format uses the
        // default locale, so the decimal separator may differ.
        time.text = context.getString(R.string.board_stats_time, "%.3f".format(player.avgTime))
    }

}
