/*
 * Drives the home screen, whose pager holds four fragment pages. The tests check paging and back,
 * the screens the buttons start, the level and points saved to the account, the player list, the
 * pawn dialog, and the analytics hits sent at start. Fragments are found by type in the activity's
 * fragment manager and views through each fragment's root. Every click idles the looper so that
 * posted work runs before the assertions.
 */
package msk.five.second.rule.view.home

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.analytics.Tracker
import msk.five.second.rule.AppTest
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLevel
import msk.five.second.rule.data.model.Player
import msk.five.second.rule.view.board.BoardActivity
import msk.five.second.rule.view.help.HelpActivity
import msk.five.second.rule.view.home.pager.pages.page_four.HomeFourFragment
import msk.five.second.rule.view.home.pager.pages.page_four.adapter.PlayersRecyclerAdapter
import msk.five.second.rule.view.home.pager.pages.page_four.secret.SecretActivity
import msk.five.second.rule.view.home.pager.pages.page_one.HomeOneFragment
import msk.five.second.rule.view.home.pager.pages.page_three.HomeThreeFragment
import msk.five.second.rule.view.home.pager.pages.page_two.HomeTwoFragment
import msk.five.second.rule.view.settings.SettingsActivity
import msk.five.second.rule.view.shop.ShopActivity
import msk.five.second.rule.view.widget.PagingControlViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HomeActivityTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var home: HomeActivity

    /**
     * It is lazy so that the recreate in pawnDialogClosesOnRecreate acts on the same controller
     * that start built.
     */
    private val controller by lazy { Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createIntent(app)) }

    private fun start() {
        home = controller.setup().get()
        idle()
    }

    /**
     * Returns the first attached fragment of type F, and throws if there is none.
     */
    private inline fun <reified F> frag() = home.supportFragmentManager.fragments.first { it is F }

    private inline fun <reified F> page(): View = frag<F>().requireView()

    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick().also { idle() }

    /**
     * Takes the next started activity off the record, so each call sees a newer one or null.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className

    private val pager get() = home.findViewById<PagingControlViewPager>(R.id.pager)

    private val four get() = page<HomeFourFragment>()

    /**
     * Reads the players straight from the list's adapter.
     */
    private val players get() = (four.findViewById<RecyclerView>(R.id.recycler).adapter as PlayersRecyclerAdapter).players

    /**
     * Each name is typed and added on its own, with an idle after each click.
     */
    private fun add(vararg names: String) = names.forEach {
        four.findViewById<EditText>(R.id.player_name).setText(it)
        click(four, R.id.button_add)
    }

    /**
     * The row must be bound at that position, or the !! throws.
     */
    private fun row(i: Int) = four.findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun pagerStepsAndBack() {
        start()
        click(page<HomeOneFragment>(), R.id.button_start)
        // Page changes are animated, so 1.1 s passes before the current item is read.
        idle(1100)
        assertEquals(1, pager.currentItem)
        click(page<HomeTwoFragment>(), R.id.go_next)
        idle(1100)
        assertEquals(2, pager.currentItem)
        // Back steps the pager back one page while it is past the first page. Only on page 0 does
        // back finish the activity.
        home.onBackPressed()
        idle(1100)
        home.onBackPressed()
        idle(1100)
        assertEquals(0, pager.currentItem)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun pageButtonsAndSettings() {
        start()
        val one = page<HomeOneFragment>()
        // Each of the three buttons must start exactly the screen paired with it.
        listOf(R.id.button_settings to SettingsActivity::class, R.id.button_shop to ShopActivity::class, R.id.button_help to HelpActivity::class)
            .forEach { (id, screen) -> click(one, id); assertEquals(screen.java.name, started()) }
        click(page<HomeTwoFragment>(), R.id.level_easy)
        val picker = page<HomeThreeFragment>().findViewById<NumberPicker>(R.id.picker)
        // Points range from 1 to 30 and start at 1.
        assertEquals(listOf(1, 30, 1), listOf(picker.minValue, picker.maxValue, picker.value))
        picker.value = 9
        // Setting value in code does not notify the listener, so the change is delivered by hand,
        // as a user scroll would deliver it.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 1, 9)
        // Both the level tap and the picker change are stored in the account at once.
        with(koin<AccountManager>()) { assertEquals(listOf(SettingsLevel.EASY, 9), listOf(level, points)) }
    }

    @Test
    fun playersAddAndRemove() {
        start()
        val startButton = four.findViewById<View>(R.id.button_start)
        // The blank name is refused. One player leaves start disabled, and a second player enables
        // it.
        add("  ", "Ann")
        assertEquals(listOf("Ann"), players.map { it.name })
        assertFalse(startButton.isEnabled)
        add("Bob")
        assertTrue(startButton.isEnabled)
        // Tapping a row's name removes that player, and start is disabled again once fewer than
        // two remain.
        click(row(0), R.id.item_player_name)
        assertEquals(listOf("Bob"), players.map { it.name })
        assertFalse(startButton.isEnabled)
    }

    @Test
    fun pawnDialogClosesOnRecreate() {
        start()
        add("Ann")
        // Opens the pawn dialog as a child fragment of the fourth page.
        click(row(0), R.id.item_player_pawn)
        home = controller.recreate().get()
        idle()
        // After recreation no child fragment remains, so the dialog is not brought back.
        assertEquals(emptyList<Any>(), frag<HomeFourFragment>().childFragmentManager.fragments)
    }

    @Test
    fun startOpensSecretOrBoard() {
        start()
        // These four names, in this order, make start open SecretActivity instead of the board.
        add("Show", "me", "the", "money")
        click(row(1), R.id.item_player_pawn)
        val dialog = frag<HomeFourFragment>().childFragmentManager.fragments.first() as DialogFragment
        // Any pawn other than the current one, so the change can be seen.
        val pawn = Player.Pawn.values().first { it != players[1].pawn }
        val pawns = dialog.requireView().findViewById<RecyclerView>(R.id.dialog_pawns_recycler)
        // Pawn rows follow enum order, so the adapter position is the pawn's ordinal.
        click(pawns.findViewHolderForAdapterPosition(pawn.ordinal)!!.itemView, R.id.item_pawn_icon)
        assertEquals(pawn, players[1].pawn)
        // Choosing a pawn dismisses the dialog, which leaves its dialog null.
        assertNull(dialog.dialog)
        click(four, R.id.button_start)
        assertEquals(SecretActivity::class.java.name, started())
        // Removing the fourth player breaks the combination. Start then opens the board with the
        // other three in order, the second on the new pawn.
        click(row(3), R.id.item_player_name)
        click(four, R.id.button_start)
        val board = shadowOf(app).nextStartedActivity
        assertEquals(BoardActivity::class.java.name, board.component?.className)
        val sent = board.getParcelableArrayListExtra<Player>("players")!!
        assertEquals(listOf("Show" to players[0].pawn, "me" to pawn, "the" to players[2].pawn), sent.map { it.name to it.pawn })
        // The secret start sends only its own hit. The board start then sends level, points,
        // player count and one pawns hit for each of the three players.
        assertEquals(listOf("secret", "level", "points", "players", "pawns", "pawns", "pawns"), koin<Tracker>().hits.map { it["action"] })
    }
}
