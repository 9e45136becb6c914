/*
 * Tests BoardProgress directly with three players. It covers turn order, shared ranks on equal
 * points, when the game-over listener fires, and how average answer time is kept.
 */
package msk.five.second.rule.view.board

import msk.five.second.rule.AppTest
import msk.five.second.rule.data.model.Player
import org.junit.Assert.assertEquals
import org.junit.Test

class BoardProgressTest : AppTest() {

    private var overs = 0

    private fun progress(points: Int) = BoardProgress(
        listOf(Player("A", Player.Pawn.BOW), Player("B", Player.Pawn.CAKE), Player("C", Player.Pawn.UFO)),
        points, object : OnGameProgressListener { override fun onGameOver() { overs++ } })

    private fun BoardProgress.pair() = getPersonAsk().name + getPersonAnswer().name

    @Test
    fun turnsWrapAndTiesShareRanks() {
        val p = progress(10)
        val pairs = mutableListOf(p.pair())
        // Each turn moves the asker on by one, and the answerer is the next player after the
        // asker, wrapping from C back to A.
        repeat(3) { p.answer(false, 0); pairs += p.pair() }
        assertEquals(listOf("AB", "BC", "CA", "AB"), pairs)
        // Sorting by initPosition picks A, B and C by their starting order, whatever order the
        // list is in.
        val (a, b, c) = p.players.sortedBy { it.initPosition }
        a.points = 5; b.points = 4; c.points = 3
        // B answers in this turn and reaches 5, tying A, so both are ranked first. C, on 3, is
        // third rather than second.
        p.answer(true, 1000)
        assertEquals(listOf("A" to 1, "B" to 1, "C" to 3), p.players.map { it.name to it.position }.sortedBy { it.first })
    }

    @Test
    fun gameEndsWhenRoundCompletes() {
        var p = progress(1)
        // Target 1: after two misses, A answers in the third turn, and that point ends the game
        // because the round of three turns is complete.
        p.answer(false, 0); p.answer(false, 0)
        p.answer(true, 1000)
        assertEquals(1, overs)
        for (first in listOf(false, true)) {
            overs = 0
            p = progress(1)
            // Whether the point comes in the first or the second turn, it does not end the game.
            // The third turn completes the round and ends it, even with a miss.
            p.answer(first, 1000)
            p.answer(!first, 1000)
            assertEquals(0, overs)
            p.answer(false, 1000)
            assertEquals(1, overs)
        }
    }

    @Test
    fun averageTimeRunsOverAnswers() {
        val p = progress(10)
        p.answer(true, 2000)
        repeat(2) { p.answer(false, 0) }
        // B answers in turns 1, 4 and 7. The miss in turn 7 counts as the full 5 s whatever time
        // is passed, so (2 + 4 + 5) / 3 = 3.667 s.
        p.answer(true, 4000)
        repeat(2) { p.answer(false, 0) }
        p.answer(false, 1000)
        val b = p.players.first { it.name == "B" }
        assertEquals(listOf(2, 3), listOf(b.points, b.attempts))
        assertEquals(3.667f, b.avgTime, 0.001f)
    }
}
