package msk.stackview.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Resources
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import msk.stackview.SwipeStackView

// Screen width in pixels
val REMOTE_DISTANCE = Resources.getSystem().displayMetrics.widthPixels.toFloat()

private const val DURATION = 300L
private const val MAX_ROTATION = 20f

/**
 * Lays out and animates the stack; the last entry in views is the top card.
 */
class SwipeStackAnimator(
    private val views: ArrayList<View>,
    var mStackMargin: Float,
    var mGravity: Int,
    var mIsRotationEnabled: Boolean,
) {
    // Resting params of the top card; the others are placed relative to it.
    private val mTopParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
    )
    private var mReverse: Animator? = null

    /**
     * The card k places under the top is inset by d = k * mStackMargin on every side and pushed 2d
     * toward mGravity, so its edge shows d past the top card's. Clears rotation and translation.
     */
    fun initLayout() {
        for ((i, v) in views.withIndex()) {
            val d = ((views.size - 1 - i) * mStackMargin).toInt()
            val p = SwipeStackUtils.scaleFrom(v, mTopParams, -d, Gravity.BOTTOM)
            SwipeStackUtils.moveFrom(v, p, 0, -2 * d, mGravity)
            v.rotation = 0f
            v.translationX = 0f
            v.translationY = 0f
        }
    }

    /**
     * Moves the top card by the scroll step (the last position less the current one), so it
     * follows the finger; with rotation on, it tilts with its horizontal offset.
     */
    fun drag(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) {
        mReverse?.cancel()
        val v = views[views.size - 1]
        SwipeStackUtils.move(v, distanceY, -distanceX)
        if (mIsRotationEnabled && v.width > 0) {
            v.rotation = (v.layoutParams as FrameLayout.LayoutParams).leftMargin.toFloat() / v.width * MAX_ROTATION
        }
    }

    /**
     * Animates the top card back to its resting place and rotation 0.
     */
    fun reverse() {
        val v = views[views.size - 1]
        mReverse = animate(v, mTopParams, 0f).apply { start() }
    }

    /**
     * Animates the top card REMOTE_DISTANCE toward direction on both axes, then moves it to the
     * bottom of the stack (views[0], drawn first) and calls listener.onAnimationEnd.
     */
    fun discard(direction: SwipeStackView.Directions, listener: Animator.AnimatorListener) {
        mReverse?.cancel()
        val v = views[views.size - 1]
        val left = direction == SwipeStackView.Directions.LEFT_TOP ||
                direction == SwipeStackView.Directions.LEFT_BOTTOM
        val up = direction == SwipeStackView.Directions.LEFT_TOP ||
                direction == SwipeStackView.Directions.RIGHT_TOP
        val to = SwipeStackUtils.getMoveParams(
            v,
            if (up) REMOTE_DISTANCE else -REMOTE_DISTANCE,
            if (left) -REMOTE_DISTANCE else REMOTE_DISTANCE
        )
        animate(v, to, v.rotation).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    views.remove(v)
                    views.add(0, v)
                    val parent = v.parent as ViewGroup
                    parent.removeView(v)
                    parent.addView(v, 0)
                    listener.onAnimationEnd(animation)
                }
            })
            start()
        }
    }

    /**
     * An unstarted animator taking v's params to params and its rotation to rotation.
     */
    private fun animate(v: View, params: FrameLayout.LayoutParams, rotation: Float): ValueAnimator {
        val from = v.rotation
        return ValueAnimator.ofObject(ParamsEvaluator(), v.layoutParams as FrameLayout.LayoutParams, params).apply {
            duration = DURATION
            addUpdateListener {
                v.layoutParams = it.animatedValue as FrameLayout.LayoutParams
                v.rotation = from + (rotation - from) * it.animatedFraction
            }
        }
    }
}
