/*
 * Lets the user build a player list before a game, with PlayersRecyclerAdapter as the only holder
 * of that list. Names typed into player_name are added with a random pawn. Tapping a player
 * removes it, and tapping its pawn opens PawnsDialog to change the pawn. The start button is
 * enabled only while at least two players are listed. Pressing it either opens the secret screen
 * for one exact four-name lineup or logs the setup and launches BoardActivity with the adapter's
 * players.
 */
package msk.five.second.rule.view.home.pager.pages.page_four

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_home_four.*
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.model.Player
import msk.five.second.rule.util.StatsHelper
import msk.five.second.rule.util.Utils
import msk.five.second.rule.util.anim.Animator
import msk.five.second.rule.view.board.BoardActivity
import msk.five.second.rule.view.home.pager.pages.page_four.adapter.OnPlayerSelectedListener
import msk.five.second.rule.view.home.pager.pages.page_four.adapter.PlayersRecyclerAdapter
import msk.five.second.rule.view.home.pager.pages.page_four.dialog.PawnsDialog
import msk.five.second.rule.view.home.pager.pages.page_four.secret.SecretActivity
import org.koin.android.ext.android.inject

class HomeFourFragment : Fragment() {

    companion object {
        fun newInstance(): HomeFourFragment = HomeFourFragment()
    }

    private val accountManager by inject<AccountManager>()
    private lateinit var adapter: PlayersRecyclerAdapter
    /**
     * The same pawn array feeds both the random pick for new players and the choices shown in
     * PawnsDialog.
     */
    val pawns = Player.Pawn.values()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_four, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is created here, so removePlayer and addPlayer must not run before
        // onViewCreated, because the lateinit field would still be unset.
        adapter = PlayersRecyclerAdapter(object : OnPlayerSelectedListener {
            override fun onPlayerPawnClicked(playerPosition: Int) {
                val dialog = PawnsDialog.newInstance()
                dialog.pawns = this@HomeFourFragment.pawns
                // The chosen pawn is written to the player at the position that was tapped when
                // the dialog opened.
                dialog.positiveAction = { pawn -> adapter.updatePawn(pawn, playerPosition) }
                dialog.show(childFragmentManager, PawnsDialog::class.java.simpleName)
            }

            override fun onPlayerClicked(playerPosition: Int) {
                removePlayer(playerPosition)
            }
        })
        val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // The stackFromEnd setting anchors the list to the bottom of the recycler, so new entries
        // appear near the add button's side.
        manager.stackFromEnd = true
        recycler.setHasFixedSize(true)
        recycler.layoutManager = manager
        recycler.adapter = adapter

        button_add.setOnClickListener { addPlayer() }
        button_start.setOnClickListener { goBoard() }
        // The game needs two players, so start stays disabled until addPlayer reaches that count.
        button_start.isEnabled = false
    }

    fun removePlayer(playerPosition: Int) {
        adapter.removePlayer(playerPosition)

        // For example, going from 2 players to 1 disables start, and removing the last player also
        // shows the empty placeholder.
        if (adapter.itemCount < 2) {
            button_start.isEnabled = false

            if (adapter.itemCount == 0) {
                empty_placeholder.visibility = View.VISIBLE
            }
        }
    }

    private fun addPlayer() {
        val username = player_name.text.toString().trim()
        // A name made only of spaces trims to empty, so the field shakes and nothing is added.
        if (username.isEmpty()) {
            Animator.shake(player_name)
            return
        }

        // The value from Utils.getRandom(pawns) is used as an index into pawns.
        val playerPawn = pawns[Utils.getRandom(pawns)]
        adapter.addPlayer(username, playerPawn)
        player_name.setText("")
        empty_placeholder.visibility = View.GONE

        // For example, adding a second player enables start; later additions leave it enabled.
        if (adapter.itemCount >= 2) {
            button_start.isEnabled = true
        }
    }

    private fun goBoard() {
        // When the secret lineup matches, the setup is not logged and the board is not opened.
        if (isSecretDecoded()) {
            return
        }

        StatsHelper.logSetup(activity as Context, adapter.players)

        val players = adapter.players
        val intent = BoardActivity.createIntent(activity as Context, players)
        startActivity(intent)
    }

    // Four players named "show", "me", "the", "money" open the secret screen instead of the board
    private fun isSecretDecoded(): Boolean {
        val players = adapter.players
        // Each name is compared by list position and lowercased first, so "Show", "ME", "the",
        // "Money" matches, but the same names in another order do not.
        if (players.size != 4) {
            return false
        }

        if (players[0].name.toLowerCase() != "show") {
            return false
        }

        if (players[1].name.toLowerCase() != "me") {
            return false
        }

        if (players[2].name.toLowerCase() != "the") {
            return false
        }

        if (players[3].name.toLowerCase() != "money") {
            return false
        }

        // The secret is logged before its screen is launched.
        StatsHelper.logSecret(activity as Context)

        startActivity(SecretActivity.createIntent(activity as Context))

        return true
    }
}
