/*
 * Builds the stats screen from three players with four attempts each, sound on and MediaPlayer
 * creations counted. It checks the order of the rows and what a finished game adds.
 */
package msk.five.second.rule.view.board.stats

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import msk.five.second.rule.AppTest
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.model.Player
import nl.dionsegijn.konfetti.KonfettiView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer

class BoardStatsActivityTest : AppTest() {

    private var sounds = 0

    private fun player(name: String, points: Int, avgTime: Float) =
        Player(name, Player.Pawn.BOW).also { it.points = points; it.attempts = 4; it.avgTime = avgTime }

    private fun stats(finish: Boolean): BoardStatsActivity {
        koin<AccountManager>().sound = true
        ShadowMediaPlayer.setCreateListener { _, _ -> sounds++ }
        // Ann and Cid tie on 2 points, so their order depends on average time.
        val players = arrayListOf(player("Ann", 2, 3f), player("Bob", 3, 4f), player("Cid", 2, 1.5f))
        val intent = BoardStatsActivity.createIntent(RuntimeEnvironment.getApplication(), players, finish)
        // 1.5 s of looper time lets posted work run before the rows and views are read.
        return Robolectric.buildActivity(BoardStatsActivity::class.java, intent).setup().get().also { idle(1500) }
    }

    @Test
    fun ranksByPointsThenTime() {
        val recycler = stats(false).findViewById<RecyclerView>(R.id.recycler)
        // Only rows the RecyclerView has laid out are its children; all three are read in
        // on-screen order.
        val rows = (0 until recycler.childCount).map { i ->
            listOf(R.id.item_stats_name, R.id.item_stats_correct, R.id.item_stats_time)
                .joinToString("|") { recycler.getChildAt(i).findViewById<TextView>(it).text }
        }
        // Bob leads on 3 points. Among the tied players the lower average time ranks first, so
        // Cid's 1.5 s beats Ann's 3 s. Times are shown with three decimals.
        assertEquals(listOf("Bob|Correct: 3|Average time: 4.000 s", "Cid|Correct: 2|Average time: 1.500 s",
            "Ann|Correct: 2|Average time: 3.000 s"), rows)
        // Opened with finish set to false, the screen plays no sound.
        assertEquals(0, sounds)
    }

    @Test
    fun finishedGamePlaysGameOver() {
        val confetti = stats(true).findViewById<KonfettiView>(R.id.confetti)
        // With finish set to true, exactly one sound is played, and the confetti view is still
        // active after the idle.
        assertEquals(1, sounds)
        assertEquals(true, confetti.isActive())
    }
}
