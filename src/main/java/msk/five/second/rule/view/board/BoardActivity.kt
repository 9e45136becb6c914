/*
 * Runs one board game turn by turn. Players come in through the launching intent, a shuffled deck
 * of questions fills the swipe stack, and BoardProgress scores each answer and reports game over
 * through onGameOver. Each turn follows a fixed order. Tapping or Start reveals the top card,
 * Start runs a 5 second countdown and moves the view animator to the stop panel, and the timer's
 * finish records the answer time and moves on to the answers panel. Accept or reject then scores
 * the turn, discards the card and returns to the start panel, and the enable helpers switch button
 * groups so only the current panel responds.
 */
package msk.five.second.rule.view.board

import android.content.Context
import android.content.Intent
import android.os.Bundle

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_board.*

import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.model.Player
import msk.five.second.rule.data.realm.RealmHelper
import msk.five.second.rule.util.MediaPlayerManager
import msk.five.second.rule.util.PreciseCountdownTimer
import msk.five.second.rule.util.StatsHelper
import msk.five.second.rule.util.anim.BackgroundHelper
import msk.five.second.rule.view.BaseActivity
import msk.five.second.rule.view.board.adapter.QuestionsAdapter
import msk.five.second.rule.view.board.dialog.LeaveDialog
import msk.five.second.rule.view.board.dialog.OnLeaveConfirmedListener
import msk.five.second.rule.view.board.stats.BoardStatsActivity
import msk.five.second.rule.view.web.WebViewActivity
import msk.stackview.SwipeStackView
import msk.stackview.listener.SimpleSwipeStackListener

import org.koin.android.ext.android.inject

class BoardActivity : BaseActivity(), OnGameProgressListener {

    /**
     * Injected Realm used to load the questions; it is closed in onDestroy.
     */
    private val realm by inject<Realm>()

    private val accountManager by inject<AccountManager>()

    private lateinit var boardProgress: BoardProgress
    private lateinit var mediaPlayerManager: MediaPlayerManager
    private lateinit var countdown: PreciseCountdownTimer
    private lateinit var questionsAdapter: QuestionsAdapter

    /**
     * True once the top card shows its question text. It gates the Start button and blocks a
     * second reveal of the same card, and it is reset when a card is discarded.
     */
    private var isQuestionVisible = false
    /**
     * Milliseconds the answering player took, set when the timer finishes and handed to
     * BoardProgress when the answer is judged.
     */
    private var playerAnswerTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board)
        BackgroundHelper(this, root).setDayTime(BackgroundHelper.DayTime.EVENING)

        // Seats follow the order of the intent's player list, and accountManager.points is the
        // score that starts the final round.
        this.boardProgress = BoardProgress(
            intent.getParcelableArrayListExtra<Player>(KEY_PLAYERS),
            accountManager.points,
            this
        )

        this.mediaPlayerManager = MediaPlayerManager(this)

        // Shuffled so each game gets a different question order.
        val questions = RealmHelper.getQuestions(realm, accountManager.level).shuffled()
        // The adapter shows only a cover on each card; the question text is filled in when a card
        // is revealed.
        this.questionsAdapter = QuestionsAdapter(this, questions, accountManager.language)

        swipe_stack.setAdapter(this.questionsAdapter)
        // A tap on the top card reveals it, and any discard, from Next or after an answer, marks
        // the new top card as covered.
        swipe_stack.mSwipeStackListener = object : SimpleSwipeStackListener() {

            override fun onTopViewTapped(currIndex: Int) {
                onTopQuestionClicked(currIndex)
            }

            override fun onDiscarded(index: Int, direction: SwipeStackView.Directions) {
                this@BoardActivity.isQuestionVisible = false
            }
        }
        this.countdown = createCountdownTimer()

        button_start.setOnClickListener { onStartButtonClicked() }
        button_stats.setOnClickListener { onStatsButtonClicked(false) }
        button_next.setOnClickListener { onNextButtonClicked() }
        button_stop.setOnClickListener { onStopButtonClicked() }
        button_google.setOnClickListener { onGoogleButtonClicked() }
        button_accept.setOnClickListener { onAnswerClicked(true) }
        button_not_accept.setOnClickListener { onAnswerClicked(false) }

        // Fills both player panels with the first ask/answer pair before any answer is scored.
        updatePlayers()
    }

    private fun updatePlayers() {
        // Both players are read now, so the delayed animation callbacks show the pair that was
        // current when this method was called.
        val personAsk = this.boardProgress.getPersonAsk()
        val personAnswer = this.boardProgress.getPersonAnswer()

        // The panels update one after another: the answer panel fades out, refreshes and fades
        // back in, and only then does the ask panel start its own fade.
        player_answer_panel.animate()
            .alpha(0f)
            .withEndAction {
                player_answer.text = personAnswer.name
                player_answer_pawn.setImageResource(personAnswer.pawn.icon)
                player_answer_place.text = personAnswer.position.toString()
                player_answer_points.text = personAnswer.points.toString()

                player_answer_panel.animate().alpha(1f)

                player_ask_panel.animate()
                    .alpha(0f)
                    .withEndAction {
                        player_ask.text = personAsk.name
                        player_ask_pawn.setImageResource(personAsk.pawn.icon)
                        player_ask_place.text = personAsk.position.toString()
                        player_ask_points.text = personAsk.points.toString()

                        player_ask_panel.animate().alpha(1f)
                    }
            }
    }

    private fun onTopQuestionClicked(position: Int) {
        if (!this.isQuestionVisible) {
            this.questionsAdapter.updateQuestion(swipe_stack.getTopView(), position)
            this.isQuestionVisible = true
        }
    }

    /**
     * A first press on a covered card only reveals it, and a press on a revealed card starts the
     * timed turn.
     */
    private fun onStartButtonClicked() {
        if (this.isQuestionVisible) {
            enableStartPanel(false)

            this.countdown.start()
            this.mediaPlayerManager.playStartTime()

            swipe_stack.reverse()
            // Swiping is off while the clock runs so the card cannot be thrown away mid-turn;
            // onAnswerClicked turns it back on.
            swipe_stack.canSwipe = false

            // Moves from the start panel to the stop panel; onTimeStopped later moves on to the
            // answers panel.
            view_animator.showNext()
            enableStopPanel(true)

            StatsHelper.logBoardButtonClicked(this, R.string.label_buttons_board_start_visible)

        } else {
            onTopQuestionClicked(swipe_stack.currentIndex)
            StatsHelper.logBoardButtonClicked(this, R.string.label_buttons_board_start_invisible)
        }
    }

    /**
     * With isFinished true this activity also finishes, so the game cannot be resumed once the
     * final stats are shown.
     */
    private fun onStatsButtonClicked(isFinished: Boolean) {
        StatsHelper.logBoardButtonClicked(this, R.string.label_buttons_board_stats)

        // The players are copied into an ArrayList because createIntent takes that type for the
        // parcelable extra.
        startActivity(
            BoardStatsActivity.createIntent(
                context = this,
                players = ArrayList(this.boardProgress.players),
                isFinish = isFinished
            )
        )

        if (isFinished) {
            finish()
        }
    }

    private fun onNextButtonClicked() {
        // Skips the current question without scoring anyone and without moving the turn.
        swipe_stack.discard(SwipeStackView.Directions.LEFT_TOP)
        StatsHelper.logBoardButtonClicked(this, R.string.label_buttons_board_next)
    }

    private fun onStopButtonClicked() {
        // Only cancels the timer; the answer time and the switch to the answers panel are handled
        // in the timer's onFinish.
        this.countdown.cancel()
        StatsHelper.logBoardButtonClicked(this, R.string.label_buttons_board_stop)
    }

    private fun createCountdownTimer(): PreciseCountdownTimer {
        return object : PreciseCountdownTimer(TIMER_FINISHED) {

            override fun onTick(millisUntilFinished: Long) {
                // Shows the remaining milliseconds as seconds with three decimals, so 3456 becomes
                // 3.456. String.format uses the default locale, so the separator may be a comma.
                text_time.text = getString(
                    R.string.board_time,
                    String.format("%.3f", millisUntilFinished.toFloat() / 1000)
                )
            }

            /**
             * For example, 3200 ms left gives an answer time of 1800 ms, and a remainder of -20
             * gives the full 5000.
             */
            override fun onFinish(millisUntilFinished: Long) {
                // Time the player needed, counting a negative remainder as none left
                this@BoardActivity.playerAnswerTime =
                        TIMER_FINISHED - if (millisUntilFinished < 0) 0 else millisUntilFinished
                onTimeStopped()
            }
        }
    }

    private fun onTimeStopped() {
        enableStopPanel(false)
        this.mediaPlayerManager.playStopTime()

        // Answer times map to ratings: 1800 ms reads as fast, 2500 as great, 3999 as ok, and 4000
        // or more as slow.
        when {
            this.playerAnswerTime < 2000 -> text_time.text = getString(R.string.board_time_fast)
            this.playerAnswerTime < 3000 -> text_time.text = getString(R.string.board_time_great)
            this.playerAnswerTime < 4000 -> text_time.text = getString(R.string.board_time_ok)
            else -> text_time.text = getString(R.string.board_time_slow)
        }

        view_animator.showNext()
        enableAnswersPanel(true)
    }

    private fun onGoogleButtonClicked() {
        // Appends the current card's question text to the search URL resource; with an empty
        // question list the adapter's empty-database message is appended instead.
        startActivity(
            WebViewActivity.createIntent(
                this,
                getString(R.string.google_search_url) +
                        this.questionsAdapter.getQuestion(swipe_stack.currentIndex)
            )
        )
    }

    private fun onAnswerClicked(isCorrect: Boolean) {
        enableAnswersPanel(false)
        // Scoring runs before updatePlayers so the panels show the next ask/answer pair. If this
        // answer ends the game, onGameOver has already opened the stats screen and finished the
        // activity before the steps below run.
        this.boardProgress.answer(isCorrect, this.playerAnswerTime)
        updatePlayers()

        // The discard also resets isQuestionVisible through the swipe listener, so the next card
        // starts covered.
        swipe_stack.discard(SwipeStackView.Directions.LEFT_TOP)

        // Back from the answers panel to the start panel
        view_animator.showPrevious()
        view_animator.showPrevious()

        // Start, Stats and Next are enabled together only while no turn is in progress.
        enableStartPanel(true)
        swipe_stack.canSwipe = true

        StatsHelper.logBoardButtonClicked(
            this,
            if (isCorrect) R.string.label_buttons_board_accept
            else R.string.label_buttons_board_not_accept
        )
    }

    private fun enableStartPanel(isEnabled: Boolean) {
        button_start.isEnabled = isEnabled
        button_stats.isEnabled = isEnabled
        button_next.isEnabled = isEnabled
    }

    private fun enableStopPanel(isEnabled: Boolean) {
        button_stop.isEnabled = isEnabled
    }

    private fun enableAnswersPanel(isEnabled: Boolean) {
        button_accept.isEnabled = isEnabled
        button_not_accept.isEnabled = isEnabled
    }

    /**
     * BoardProgress calls this from inside answer() once the final round has been played.
     */
    override fun onGameOver() {
        onStatsButtonClicked(true)
    }

    /**
     * Back never leaves directly; the activity closes only when the dialog's confirm button calls
     * through to the default back handling.
     */
    override fun onBackPressed() {
        val dialog = LeaveDialog.newInstance()
        dialog.listener = object : OnLeaveConfirmedListener {

            override fun onLeaveConfirmed() {
                StatsHelper.logBoardButtonClicked(
                    this@BoardActivity,
                    R.string.label_buttons_board_leave_yes
                )
                super@BoardActivity.onBackPressed()
            }

            override fun onLeaveCanceled() {
                StatsHelper.logBoardButtonClicked(
                    this@BoardActivity,
                    R.string.label_buttons_board_leave_no
                )
            }
        }

        dialog.show(supportFragmentManager, dialog.javaClass.simpleName)
    }

    override fun onDestroy() {
        // Releases the sound resources and closes the Realm that question loading used, before the
        // default teardown.
        this.mediaPlayerManager.release()
        this.realm.close()
        super.onDestroy()
    }

    companion object {

        /**
         * Length of the answer countdown in milliseconds; BoardProgress charges a wrong answer the
         * same 5000 ms.
         */
        private const val TIMER_FINISHED = 5000L
        private const val KEY_PLAYERS = "players"

        /**
         * Launch the board through this method, since onCreate reads the players under KEY_PLAYERS
         * with no fallback.
         */
        fun createIntent(context: Context, players: ArrayList<Player>): Intent {
            val intent = Intent(context, BoardActivity::class.java)
            intent.putParcelableArrayListExtra(KEY_PLAYERS, players)
            return intent
        }
    }
}
