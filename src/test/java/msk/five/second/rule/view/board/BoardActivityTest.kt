/*
 * Plays the board screen with two players and five stored questions per level, driving it by
 * clicks and letting looper time pass after each. The tests follow a turn from end to end: the
 * covered card, the reveal, the timer started by a second tap on start, then stop or timeout, then
 * rating. After that they check names, points, ranks, the card stack, sounds, and the screens or
 * dialog that open.
 */
package msk.five.second.rule.view.board

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.ViewAnimator
import msk.five.second.rule.AppTest
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLanguage
import msk.five.second.rule.data.model.Player
import msk.five.second.rule.view.board.dialog.LeaveDialog
import msk.five.second.rule.view.board.stats.BoardStatsActivity
import msk.five.second.rule.view.web.WebViewActivity
import msk.stackview.SwipeStackView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

class BoardActivityTest : AppTest() {

    private lateinit var board: BoardActivity
    private var sounds = 0

    /**
     * Stores fifteen questions with ids 0 to 14, writes the account settings, counts every
     * MediaPlayer created and builds the board. The one second of idle lets work posted at launch
     * run.
     */
    private fun launch(points: Int = 10, language: SettingsLanguage = SettingsLanguage.ENGLISH, sound: Boolean = false) {
        storeQuestions(5)
        koin<AccountManager>().also { it.points = points; it.language = language; it.sound = sound }
        ShadowMediaPlayer.setCreateListener { _, _ -> sounds++ }
        val players = arrayListOf(Player("Ann", Player.Pawn.BOW), Player("Bob", Player.Pawn.DUCK))
        val intent = BoardActivity.createIntent(RuntimeEnvironment.getApplication(), players)
        board = Robolectric.buildActivity(BoardActivity::class.java, intent).setup().get()
        idle(1000)
    }

    private fun click(id: Int, ms: Long = 1000) { board.findViewById<View>(id).performClick(); idle(ms) }
    private fun text(id: Int) = board.findViewById<TextView>(id).text.toString()
    private val stack get() = board.findViewById<SwipeStackView>(R.id.swipe_stack)
    private fun card() = stack.getTopView()!!.findViewById<TextView>(R.id.item_question).text.toString()
    private fun panel() = board.findViewById<ViewAnimator>(R.id.view_animator).displayedChild
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Reveals, times [ms] and stops. */
    private fun play(ms: Long) { click(R.id.button_start); click(R.id.button_start, ms); click(R.id.button_stop) }

    @Test
    fun startRevealsTimesAndRates() {
        launch(sound = true)
        assertEquals("Tap to see the question", card())
        click(R.id.button_start)
        // The board draws from level 1, whose questions are ids 1, 4, 7, 10 and 13 (id mod 3 is
        // 1), so the revealed card must be one of them.
        assertTrue(card() in (1..13 step 3).map { "en $it" })
        click(R.id.button_start)
        // The reveal played nothing; the second tap on start played the one sound counted so far.
        assertEquals(1, sounds)
        // After that click's second, about 4 s remain. The suffix is stripped and a decimal comma
        // is replaced so the text parses either way.
        assertEquals(4f, text(R.id.text_time).removeSuffix(" s").replace(',', '.').toFloat(), 0.05f)
        idle(1500)
        click(R.id.button_stop)
        // Stopping at about 2.5 s shows Great! and switches the view animator to its child at
        // index 2.
        assertEquals(listOf("Great!", "2"), listOf(text(R.id.text_time), panel().toString()))
    }

    @Test
    fun tapRevealsInPolishAndTimeOutIsSlow() {
        launch(language = SettingsLanguage.POLISH)
        // In Polish the cover uses the Polish string, and a tap on the top card reveals the
        // question just as the start button does.
        assertEquals(board.getString(R.string.board_question_cover_pl), card())
        val top = stack.getChildAt(stack.childCount - 1)
        val t = SystemClock.uptimeMillis()
        // The down and up events are 50 ms apart at the same point, which makes a tap with no
        // scroll.
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50f, 50f, 0))
        idle(1000)
        assertTrue(card() in (1..13 step 3).map { "pl $it" })
        // 5100 ms runs past the 5-second limit. The timer expires on its own and shows Too slow on
        // the same panel that a stop would.
        click(R.id.button_start, 5100)
        assertEquals(listOf("Too slow", "2"), listOf(text(R.id.text_time), panel().toString()))
    }

    @Test
    fun acceptScoresPassesTurnAndNextDiscards() {
        launch()
        // Ann asks Bob first, following the order in which the players were passed.
        assertEquals(listOf("Ann", "Bob"), listOf(text(R.id.player_ask), text(R.id.player_answer)))
        play(1000)
        click(R.id.button_accept)
        // Accepting gives Bob one point and first place, and turns the pair around so Bob asks
        // Ann. It also returns the animator to its first child and moves the stack index to 1.
        assertEquals(listOf("Bob", "1", "1", "Ann", "0", "2", "0", "1"),
            listOf(R.id.player_ask, R.id.player_ask_points, R.id.player_ask_place,
                R.id.player_answer, R.id.player_answer_points, R.id.player_answer_place).map { text(it) } +
                    listOf(panel(), stack.currentIndex).map { it.toString() })
        click(R.id.button_start)
        // Next after a reveal discards the card unplayed: the index reaches 2 and the new top card
        // is covered again.
        click(R.id.button_next)
        assertEquals(listOf("2", "Tap to see the question"), listOf(stack.currentIndex.toString(), card()))
        click(R.id.button_start)
        assertTrue(card() in (1..13 step 3).map { "en $it" })
        // With sound off, not one MediaPlayer was created in the whole test.
        assertEquals(0, sounds)
    }

    @Test
    fun gameToPointsEndsOnStats() {
        // With a one-point target, Bob scores in the first turn, but the game goes on until Ann
        // has answered as well. The miss then starts the stats screen with finish set to true and
        // closes the board.
        launch(points = 1)
        play(1000)
        click(R.id.button_accept)
        assertNull(started())
        play(1000)
        click(R.id.button_not_accept)
        val intent = started()
        assertEquals(BoardStatsActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("finish", false) && board.isFinishing)
    }

    @Test
    fun statsAndGoogleOpenScreens() {
        launch()
        // Stats opened during a game carry finish false and leave the board running.
        click(R.id.button_stats)
        val stats = started()
        assertEquals(BoardStatsActivity::class.java.name, stats.component!!.className)
        assertTrue(!stats.getBooleanExtra("finish", true) && !board.isFinishing)
        play(1000)
        // The Google button opens the search URL with the revealed card's text appended as it
        // stands.
        click(R.id.button_google)
        val intent = started()
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals(board.getString(R.string.google_search_url) + card(), intent.getStringExtra("url"))
    }

    @Test
    fun backAsksBeforeLeaving() {
        launch()
        for (button in listOf(R.id.dialog_leave_cancel, R.id.dialog_leave_confirm)) {
            board.onBackPressed()
            // The dialog is added by a fragment transaction, which runs only after the looper
            // idles.
            idle()
            val dialog = board.supportFragmentManager.findFragmentByTag("LeaveDialog") as LeaveDialog
            dialog.requireView().findViewById<View>(button).performClick()
            idle()
            // Cancel leaves the board running, while confirm finishes it.
            assertEquals(button == R.id.dialog_leave_confirm, board.isFinishing)
        }
    }
}
