package msk.stackview.drag

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Turns a view's touch events into DragListener calls: the first scroll of a gesture starts a
 * drag, later ones continue it, and lifting the finger after a drag ends it.
 */
class DragGestureDetector(context: Context, private val listener: DragListener) {
    // Copy of the gesture's down event, passed as e1 to every callback
    private var mDown: MotionEvent? = null
    private var mIsDragging = false

    private val mDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent) = listener.onTapUp()

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val down = mDown ?: return false
            if (mIsDragging) return listener.onDragContinue(down, e2, distanceX, distanceY)
            mIsDragging = true
            return listener.onDragStart(down, e2, distanceX, distanceY)
        }
    }).apply {
        // A long press would stop the detector from reporting scrolls.
        setIsLongpressEnabled(false)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            mDown?.recycle()
            mDown = MotionEvent.obtain(event)
            mIsDragging = false
        }
        val handled = mDetector.onTouchEvent(event)
        val action = event.actionMasked
        if (mIsDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mIsDragging = false
            return listener.onDragEnd(mDown!!, event)
        }
        return handled
    }
}
