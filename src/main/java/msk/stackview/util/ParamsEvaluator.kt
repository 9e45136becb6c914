/*
 * Interpolates FrameLayout margins for an animator: each margin moves linearly from start toward
 * end by fraction.
 */
package msk.stackview.util

import android.animation.TypeEvaluator
import android.widget.FrameLayout

class ParamsEvaluator : TypeEvaluator<FrameLayout.LayoutParams> {

    override fun evaluate(fraction: Float, start: FrameLayout.LayoutParams, end: FrameLayout.LayoutParams): FrameLayout.LayoutParams {
        // Working on a copy leaves start untouched, and width and height stay those of start; each
        // step is truncated by toInt, e.g. fraction 0.5 from left 0 to 15 gives 7.
        val params = SwipeStackUtils.cloneParams(start)
        params.leftMargin += (fraction * (end.leftMargin - start.leftMargin)).toInt()
        params.rightMargin += (fraction * (end.rightMargin - start.rightMargin)).toInt()
        params.topMargin += (fraction * (end.topMargin - start.topMargin)).toInt()
        params.bottomMargin += (fraction * (end.bottomMargin - start.bottomMargin)).toInt()
        return params
    }
}
