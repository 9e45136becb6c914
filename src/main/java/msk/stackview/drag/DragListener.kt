/*
 * Callbacks for a drag gesture's start, continuation and end, given the first and current
 * MotionEvent and scroll distances, and for a tap.
 */
package msk.stackview.drag

import android.view.MotionEvent

interface DragListener {
    fun onDragStart(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean
    fun onDragContinue(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean
    fun onDragEnd(e1: MotionEvent, e2: MotionEvent): Boolean
    fun onTapUp(): Boolean
}
