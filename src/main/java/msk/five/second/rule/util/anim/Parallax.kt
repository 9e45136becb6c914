/*
 * Moves and scales balloon images in step with a pager. The init block gives each balloon a rise
 * per page (one page's share of screen height minus a shuffled offset), a shared scale step and an
 * easing curve drawn from a shuffled pool. update places each balloon from eased progress through
 * the current page plus the whole pages already passed. It reshuffles the curves whenever the page
 * index changes.
 */
package msk.five.second.rule.util.anim

import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import java.util.Collections

import msk.five.second.rule.util.ViewUtils

class Parallax(private val balloons: Array<ImageView>, possibleStates: Int) {

    private val scales: FloatArray
    private val distances: ArrayList<Int>
    private val interpolators: ArrayList<Interpolator>

    private var currentPagePosition = 0

    init {
        val screenHeight = ViewUtils.getScreenHeight()
        // For example, a 2000-pixel screen, 13 balloons and 4 states give 1000 / 14 / 4 = 17 with
        // integer division.
        val realHeight = (screenHeight / 2) / (balloons.size + 1) / possibleStates

        // Offsets are shuffled within small, medium and large buckets so balloons keep a rough depth order
        val offsetsSmall = ArrayList<Int>(3)
        for (i in 0..2) {
            offsetsSmall.add(realHeight * i)
        }

        val offsetsMedium = ArrayList<Int>(4)
        for (i in 3..6) {
            offsetsMedium.add(realHeight * i)
        }

        val offsetsLarge = ArrayList<Int>(6)
        for (i in 7..12) {
            offsetsLarge.add(realHeight * i)
        }

        Collections.shuffle(offsetsSmall)
        Collections.shuffle(offsetsMedium)
        Collections.shuffle(offsetsLarge)

        // Exactly 13 offsets exist (3 + 4 + 6), so indexing by balloon requires at most 13
        // balloons.
        val offsets = ArrayList<Int>(balloons.size)
        offsets.addAll(offsetsSmall)
        offsets.addAll(offsetsMedium)
        offsets.addAll(offsetsLarge)

        // With 2000 pixels and 4 states, distance is 500, and a balloon given offset 204 rises 296
        // per page.
        val distance = screenHeight / possibleStates
        distances = ArrayList(balloons.size)
        for (i in 0 until balloons.size) {
            distances.add(distance - offsets[i])
        }

        // With 4 states each balloon grows by 0.25 per page.
        val scaleFactor = 1f / possibleStates.toFloat()
        scales = FloatArray(balloons.size) { scaleFactor }

        // The pool holds 13 curves, one per balloon index, under the same 13-balloon limit as
        // offsets.
        interpolators = ArrayList(balloons.size)

        interpolators.add(AccelerateInterpolator(1f))
        interpolators.add(AccelerateInterpolator(2f))
        interpolators.add(AccelerateInterpolator(4f))

        interpolators.add(AnticipateInterpolator(1f))
        interpolators.add(AnticipateInterpolator(2f))
        interpolators.add(AnticipateInterpolator(4f))

        interpolators.add(AnticipateOvershootInterpolator(1f))
        interpolators.add(AnticipateOvershootInterpolator(2f))
        interpolators.add(AnticipateOvershootInterpolator(4f))

        interpolators.add(OvershootInterpolator(1f))
        interpolators.add(OvershootInterpolator(2f))
        interpolators.add(OvershootInterpolator(4f))

        interpolators.add(FastOutSlowInInterpolator())

        Collections.shuffle(interpolators)
    }

    fun update(position: Int, positionOffset: Float) {
        // A new page index reshuffles which balloon gets which curve, so motion differs from page
        // to page.
        if (currentPagePosition != position) {
            Collections.shuffle(interpolators)
            currentPagePosition = position
        }

        for (i in 0 until balloons.size) {
            // Anticipate and overshoot curves return values outside 0..1, so some balloons dip or
            // overshoot before settling. At position 1 and offset 0, a distance of 296 gives a
            // translation of -296.
            balloons[i].translationY = -interpolators[i].getInterpolation(positionOffset) * distances[i] - distances[i] * position

            // Scale runs from 0.25 at page 0 to 1.0 at page 3, offset 0, when there are 4 states.
            balloons[i].scaleX = scales[i] * positionOffset + scales[i] * (position + 1)
            balloons[i].scaleY = scales[i] * positionOffset + scales[i] * (position + 1)
        }
    }
}
