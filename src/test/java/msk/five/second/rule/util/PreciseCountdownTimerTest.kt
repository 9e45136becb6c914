/*
 * Runs a 5-second timer by advancing the main looper, recording the time left at each tick and at
 * each finish.
 */
package msk.five.second.rule.util

import msk.five.second.rule.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PreciseCountdownTimerTest : AppTest() {

    private val ticks = mutableListOf<Long>()
    private val finishes = mutableListOf<Long>()

    private val timer = object : PreciseCountdownTimer(5000) {
        override fun onTick(millisUntilFinished: Long) { ticks += millisUntilFinished }
        override fun onFinish(millisUntilFinished: Long) { finishes += millisUntilFinished }
    }

    @Test
    fun ticksDownAndFinishesOnce() {
        timer.start()
        idle(1000)
        // With a 10 ms interval, one second gives well over ten ticks, each strictly below the one
        // before, and the last lands between 3990 and 4000.
        assertTrue(ticks.size > 10 && ticks.zipWithNext().all { (a, b) -> b < a })
        assertTrue(ticks.last() in 3990..4000)
        idle(5000)
        assertEquals(1, finishes.size)
        // The finish comes once, at the end or up to 20 ms past it, and no tick reports zero or
        // less.
        assertTrue(finishes[0] in -20..0 && ticks.last() > 0)
    }

    @Test
    fun cancelFinishesWithTimeLeft() {
        timer.start()
        idle(2000)
        val count = ticks.size
        timer.cancel()
        idle(1000)
        // Cancelling at two seconds finishes once with exactly 3000 left. The second cancel and
        // the extra second add neither ticks nor finishes.
        timer.cancel()
        assertEquals(listOf(3000L), finishes)
        assertEquals(count, ticks.size)
    }
}
