/*
 * View animation helpers: a horizontal shake, a number counting up in a TextView, a fake-drag
 * scroll across pages of a PagingControlViewPager, and a confetti stream. Each starts at once and
 * returns no handle to its animation.
 */
package msk.five.second.rule.util.anim

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import msk.five.second.rule.R
import msk.five.second.rule.util.listener.SimpleAnimatorListener
import msk.five.second.rule.view.widget.PagingControlViewPager
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

object Animator {

    fun shake(view: View) {
        // Keyframes swing left and right with amplitude shrinking from 25 to 5 pixels over 300 ms,
        // ending at 0 so the view comes back to rest.
        ObjectAnimator.ofFloat(
            view,
            "translationX",
            0f, 25f, -25f, 20f, -20f, 15f, -15f, 10f, -10f, 5f, -5f, 0f
        )
            .setDuration(300).start()
    }

    fun animateText(view: TextView, maxValue: Int, duration: Long = 1000) {
        // Each frame writes the current integer as text. For example, maxValue 50 shows values
        // rising from 0 to 50 over the duration.
        ValueAnimator.ofInt(0, maxValue).apply {
            setDuration(duration)
            addUpdateListener { animation -> view.text = animation.animatedValue.toString() }
        }.start()
    }

    /**
     * Animates a scroll on the view pager, given a certain number of pages to scroll
     *
     * @param viewPager the view pager
     * @param isForward true to scroll forward, false to scroll backward
     * @param pagesToScroll the number of pages to travel in the animation
     * @param duration the duration of the animation
     */
    fun animatePagerTransition(
        viewPager: PagingControlViewPager,
        isForward: Boolean = true,
        pagesToScroll: Int = 1,
        duration: Long = 1000
    ) {
        // The previous paging flag is saved so that both the end and cancel callbacks can restore
        // it after paging is turned off for the drag.
        val pagingEnabled: Boolean = viewPager.isPagingEnabled()
        viewPager.beginFakeDrag()
        viewPager.setPagingEnabled(false)
        // Total drag distance is width times pages, less the padding on the leading side. For
        // example, width 1080, 2 pages and paddingLeft 40 going forward give 2120 pixels.
        val animator: ValueAnimator = ValueAnimator.ofInt(
            0,
            viewPager.getWidth() * pagesToScroll - (if (isForward) viewPager.getPaddingLeft() else viewPager.getPaddingRight())
        )
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        animator.addListener(object : SimpleAnimatorListener {
            override fun onAnimationEnd(animation: android.animation.Animator?) {
                viewPager.endFakeDrag()
                viewPager.setPagingEnabled(pagingEnabled)
            }

            override fun onAnimationCancel(animation: android.animation.Animator?) {
                viewPager.endFakeDrag()
                viewPager.setPagingEnabled(pagingEnabled)
            }
        })
        // The animator yields absolute positions, but fakeDragBy takes increments, so each frame
        // sends the difference from the last value. Values 0, 30, 75 give drags of -30 then -45
        // going forward, since forward drags are negated.
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            private var oldDragPosition = 0

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val dragPosition: Int = animation.animatedValue as Int
                val dragOffset: Int = dragPosition - oldDragPosition
                oldDragPosition = dragPosition
                viewPager.fakeDragBy((dragOffset * if (isForward) -1 else 1).toFloat())
            }
        })
        animator.setDuration(duration)
        animator.start()
    }

    fun confettiEverywhere(confetti: KonfettiView, context: Context, duration: Long = 7000) {
        // Particles come from a strip 50 pixels above the top, spanning the width plus 50 pixels
        // on each side, in any direction, and fade out after 5000 ms. The view's width is read
        // now, so the view should already be laid out.
        confetti.build()
            .addColors(
                ContextCompat.getColor(context, R.color.orange),
                ContextCompat.getColor(context, R.color.mandy),
                ContextCompat.getColor(context, R.color.maroon),
                ContextCompat.getColor(context, R.color.tawny)
            )
            .setDirection(0.0, 359.0)
            .setSpeed(1f, 5f)
            .setFadeOutEnabled(true)
            .setTimeToLive(5000L)
            .addShapes(Shape.RECT, Shape.CIRCLE)
            .addSizes(Size(12, 3f))
            .setPosition(-50f, confetti.width + 50f, -50f, -50f)
            .stream(1000, duration)
    }
}
