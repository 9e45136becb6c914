/*
 * Shows a night-themed ranking of the players passed in the launching intent. When the intent also
 * marks the game as finished, it plays the game-over sound and fires confetti one second later.
 * createIntent stores the list and the flag under the PLAYERS and IS_FINISH keys that onCreate
 * reads back. The media player manager is created in onCreate and released in onDestroy.
 */
package msk.five.second.rule.view.board.stats

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import msk.five.second.rule.R
import msk.five.second.rule.data.model.Player
import msk.five.second.rule.util.MediaPlayerManager
import msk.five.second.rule.util.anim.Animator
import msk.five.second.rule.util.anim.BackgroundHelper
import msk.five.second.rule.view.BaseActivity
import msk.five.second.rule.view.board.stats.adapter.StatsRecyclerAdapter
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Extra key shared by createIntent and onCreate, so both sides must use this constant.
 */
internal const val PLAYERS = "players"

internal const val IS_FINISH = "finish"

class BoardStatsActivity : BaseActivity() {
    private lateinit var mediaPlayerManager: MediaPlayerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_stats)

        BackgroundHelper(this, findViewById(R.id.root)).setDayTime(BackgroundHelper.DayTime.NIGHT)
        mediaPlayerManager = MediaPlayerManager(this)

        findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler).adapter = StatsRecyclerAdapter(
                context = this,
                players = intent.getParcelableArrayListExtra<Player>(PLAYERS))

        // A missing extra reads as false, so opening the screen mid-game shows stats without sound
        // or confetti.
        if (intent.getBooleanExtra(IS_FINISH, false)) {
            mediaPlayerManager.playGameOver()
            // Posts the confetti 1000 ms after the sound starts.
            Handler().postDelayed({
                Animator.confettiEverywhere(findViewById<KonfettiView>(R.id.confetti), this)
            }, 1000L)
        }
    }

    override fun onDestroy() {
        // Released before super.onDestroy so the player does not outlive the activity.
        mediaPlayerManager.release()

        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context, players: ArrayList<Player>, isFinish: Boolean): Intent {
            return Intent(context, BoardStatsActivity::class.java)
                    .putParcelableArrayListExtra(PLAYERS, players)
                    .putExtra(IS_FINISH, isFinish)
        }
    }
}
