/*
 * Geometry helpers for the stack: the distance and quadrant of a gesture, plus margin arithmetic
 * on FrameLayout.LayoutParams. scaleFrom, moveFrom and getMoveParams change a copy, and the first
 * two also assign it to the view, while scale edits the view's own params in place.
 */
package msk.stackview.util

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import msk.stackview.SwipeStackView

object SwipeStackUtils {

    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x1 - x2
        val dy = y1 - y2
        return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    /**
     * Screen y grows downward, so a larger y2 means bottom; ties go left and top, e.g. (0,0) to
     * (0,5) gives LEFT_BOTTOM.
     */
    fun direction(x1: Float, y1: Float, x2: Float, y2: Float): SwipeStackView.Directions {
        if (x2 > x1) {
            return if (y2 > y1) {
                SwipeStackView.Directions.RIGHT_BOTTOM
            } else {
                SwipeStackView.Directions.RIGHT_TOP
            }
        } else {
            return if (y2 > y1) {
                SwipeStackView.Directions.LEFT_BOTTOM
            } else {
                SwipeStackView.Directions.LEFT_TOP
            }
        }
    }

    /**
     * Copies only the size and the four margins; gravity is left at its default.
     */
    fun cloneParams(params: FrameLayout.LayoutParams): FrameLayout.LayoutParams {
        val p = FrameLayout.LayoutParams(params.width, params.height)
        p.leftMargin = params.leftMargin
        p.topMargin = params.topMargin
        p.rightMargin = params.rightMargin
        p.bottomMargin = params.bottomMargin
        return p
    }

    /**
     * Subtracts pixel from each margin except top under Gravity.TOP, which adds it; e.g. pixel -4
     * on zero margins gives 4 all round, or top -4 with TOP.
     */
    fun scaleFrom(v: View, layoutParams: FrameLayout.LayoutParams, pixel: Int, gravity: Int): FrameLayout.LayoutParams {
        val p = cloneParams(layoutParams)
        p.leftMargin = p.leftMargin - pixel
        p.rightMargin = p.rightMargin - pixel
        if (gravity == Gravity.TOP) {
            p.topMargin = p.topMargin + pixel
        } else {
            p.topMargin = p.topMargin - pixel
        }
        p.bottomMargin = p.bottomMargin - pixel

        v.layoutParams = p
        return p
    }

    /**
     * Opposite changes to paired margins keep the size: leftRight shifts right, and a positive
     * upDown shifts up under Gravity.BOTTOM, down otherwise.
     */
    fun moveFrom(v: View, layoutParams: FrameLayout.LayoutParams, leftRight: Int, upDown: Int, gravity: Int): FrameLayout.LayoutParams {
        val p = cloneParams(layoutParams)
        p.leftMargin = p.leftMargin + leftRight
        p.rightMargin = p.rightMargin - leftRight
        if (gravity == Gravity.BOTTOM) {
            p.bottomMargin = p.bottomMargin + upDown
            p.topMargin = p.topMargin - upDown
        } else {
            p.bottomMargin = p.bottomMargin - upDown
            p.topMargin = p.topMargin + upDown
        }

        v.layoutParams = p
        return p
    }

    fun move(v: View, upDown: Float, leftRight: Float) {
        v.layoutParams = getMoveParams(v, upDown, leftRight)
    }

    /**
     * A positive upDown raises the view and a positive leftRight moves it right; toInt drops
     * fractions, so sub-pixel steps are lost.
     */
    fun getMoveParams(v: View, upDown: Float, leftRight: Float): FrameLayout.LayoutParams {
        val p = cloneParams(v.layoutParams as FrameLayout.LayoutParams)
        p.leftMargin = p.leftMargin + leftRight.toInt()
        p.rightMargin = p.rightMargin - leftRight.toInt()
        p.topMargin -= upDown.toInt()
        p.bottomMargin += upDown.toInt()
        return p
    }

    /**
     * The horizontal inset is three times pixel, the vertical one is pixel once.
     */
    fun scale(v: View, pixel: Int, gravity: Int) {
        val p = v.layoutParams as FrameLayout.LayoutParams
        p.leftMargin -= pixel * 3
        p.rightMargin -= pixel * 3
        if (gravity == Gravity.TOP) {
            p.topMargin = p.topMargin + pixel
        } else {
            p.topMargin = p.topMargin - pixel
        }
        p.bottomMargin = p.bottomMargin - pixel
        v.layoutParams = p
    }

}
