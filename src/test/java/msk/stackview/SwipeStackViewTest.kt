/*
 * Robolectric tests of SwipeStackView over an adapter of the five strings 0 to 4, measured and
 * laid out at 400 by 600 px. A listener appends each tap, swipe end and discard to calls as a
 * string, so tests check the whole event sequence. drag and touch send raw MotionEvents to the
 * container of the top card, while discard, undo and reset are called directly. Other cases check
 * looping at the end, undo, margins and gravity, stack size, and swapping adapters.
 */
package msk.stackview

import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.TextView
import msk.five.second.rule.AppTest
import msk.stackview.SwipeStackView.Directions
import msk.stackview.listener.SimpleSwipeStackListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class SwipeStackViewTest : AppTest() {

    /**
     * Shared by every stack a test builds, so in loopWrapsOrHides the second stack appends to the
     * same list after it has been checked.
     */
    private val calls = mutableListOf<String>()

    private fun stack() = SwipeStackView(RuntimeEnvironment.getApplication()).apply {
        setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, (0..4).map { "$it" }))
        mSwipeStackListener = object : SimpleSwipeStackListener() {
            override fun onTopViewTapped(currIndex: Int) { calls += "tap $currIndex" }
            override fun onSwipeEnd(section: Directions, distance: Float) { calls += "end $section ${distance.toInt()}" }
            override fun onDiscarded(index: Int, direction: Directions) { calls += "discard $index $direction" }
        }
        // Measuring and laying out gives the cards real sizes before any touch or margin is
        // checked.
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, 600)
    }

    /**
     * The cast fails the test if the top card is not a TextView.
     */
    private fun SwipeStackView.top() = (getTopView() as TextView).text.toString()

    /**
     * Every event lands at y = 300, halfway down the 600 px height, with down time 0 and meta
     * state 0.
     */
    private fun View.touch(action: Int, x: Float) =
        dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 300f, 0))

    /** Presses the top card at x = 50, moves it to each of [xs], lifts it at the last, then lets 400 ms pass. */
    private fun SwipeStackView.drag(vararg xs: Float) = (getTopView()!!.parent as View).run {
        touch(MotionEvent.ACTION_DOWN, 50f)
        xs.forEach { touch(MotionEvent.ACTION_MOVE, it) }
        // With no positions given, this is a press and release at x = 50, which the stack reports
        // as a tap.
        touch(MotionEvent.ACTION_UP, xs.lastOrNull() ?: 50f)
        idle(400)
    }

    /**
     * Discards once for each of the five adapter items, idling 400 ms after each.
     */
    private fun SwipeStackView.discardAll() = repeat(5) { discard(Directions.LEFT_TOP); idle(400) }

    @Test
    fun touches() {
        val stack = stack()
        stack.setIsRotationEnabled(true)
        // An empty drag is a tap, which records tap 0.
        stack.drag()
        val v = stack.getTopView()!!.parent as View
        val margin = { (v.layoutParams as FrameLayout.LayoutParams).leftMargin }
        v.touch(MotionEvent.ACTION_DOWN, 50f)
        v.touch(MotionEvent.ACTION_MOVE, 100f)
        v.touch(MotionEvent.ACTION_MOVE, 150f)
        // A move from x = 50 to 150 shifts the card's left margin by 100 px and, with rotation
        // enabled, turns it 5 degrees.
        assertEquals(listOf(100, 5f), listOf(margin(), v.rotation))
        v.touch(MotionEvent.ACTION_UP, 150f)
        idle(400)
        // When released after 100 px the card is not discarded: margin and rotation return to 0,
        // and card 0 stays on top.
        assertEquals(listOf(0, 0f, "0"), listOf(margin(), v.rotation, stack.top()))
        // 450 - 50 = 400 px, the full width, which discards card 0 to RIGHT_TOP; the tap that
        // follows then hits card 1.
        stack.drag(150f, 450f)
        stack.drag()
        assertEquals(listOf("tap 0", "end RIGHT_TOP 100", "end RIGHT_TOP 400", "discard 0 RIGHT_TOP", "tap 1"), calls)
        assertEquals(listOf(1, "1"), listOf(stack.currentIndex, stack.top()))
    }

    @Test
    fun loopWrapsOrHides() {
        val stack = stack()
        stack.discardAll()
        // With looping on, discarding all five wraps the index back to 0 and shows card 0 again.
        assertEquals(listOf(0, "0"), listOf(stack.currentIndex, stack.top()))
        assertEquals((0..4).map { "discard $it LEFT_TOP" }, calls)
        val ended = stack()
        ended.mIsLoopEnabled = false
        ended.discardAll()
        // With looping off, no card is visible once every item is discarded.
        assertEquals(0, (0 until ended.childCount).count { ended.getChildAt(it).visibility == View.VISIBLE })
    }

    @Test
    fun undoAndReset() {
        val stack = stack()
        // This undo comes before any discard; the test only needs it not to throw.
        stack.undo()
        repeat(3) { stack.discard(Directions.RIGHT_BOTTOM); idle(400) }
        stack.undo()
        // Three discards move the index to 3, and one undo brings card 2 back.
        assertEquals(listOf(2, "2"), listOf(stack.currentIndex, stack.top()))
        stack.reset(true)
        assertEquals(listOf(0, "0"), listOf(stack.currentIndex, stack.top()))
    }

    @Test
    fun setters() {
        val stack = stack()
        stack.setStackMargin(10f)
        val bottom = { stack.getChildAt(0).layoutParams as FrameLayout.LayoutParams }
        // Child 0 is the bottom card; with a margin of 10 its margins are 20 left, 60 top and -20
        // bottom.
        assertEquals(listOf(20, 60, -20), bottom().run { listOf(leftMargin, topMargin, bottomMargin) })
        stack.setStackGravity(Gravity.TOP)
        // Gravity TOP swaps the top and bottom margins and leaves the left one at 20.
        assertEquals(listOf(20, -20, 60), bottom().run { listOf(leftMargin, topMargin, bottomMargin) })
        stack.setStackSize(9)
        // Asking for nine cards still gives five children, one for each adapter item.
        assertEquals(listOf(5, "0"), listOf(stack.childCount, stack.top()))
    }

    @Test
    fun adapterSetLateOrAgain() {
        val stack = stack()
        stack.setAdapter(ArrayAdapter(stack.context, android.R.layout.simple_list_item_1, listOf("a", "b", "c")))
        // After the adapter is swapped, each of the first three containers holds exactly one card
        // view.
        assertEquals(listOf(1, 1, 1, "a"), (0 until 3).map { (stack.getChildAt(it) as ViewGroup).childCount } + stack.top())
        val empty = ArrayAdapter<String>(stack.context, android.R.layout.simple_list_item_1)
        stack.setAdapter(empty)
        stack.setStackSize(3)
        // ArrayAdapter.addAll notifies its observers by default, so the stack fills three cards
        // from an adapter that started empty.
        empty.addAll("x", "y")
        assertEquals(listOf(3, "x"), listOf(stack.childCount, stack.top()))
    }
}
