/*
 * Paints a background that moves through four times of day as a pager scrolls. For a page index
 * and scroll fraction, update blends each time's top and bottom colors and builds a vertical
 * gradient from the current and next time. It then tints the mountain image and navigation bar
 * with the current color and raises star opacity. setDayTime jumps to a state at zero offset,
 * while updateDayTime passes live scroll progress. When balloons are given, the same position is
 * also passed to a Parallax.
 */
package msk.five.second.rule.util.anim

import android.animation.ArgbEvaluator
import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.core.content.ContextCompat

import msk.five.second.rule.R

/**
 * possibleStates only sets the star opacity step here; the default of 1 gives a step of 255.
 */
class BackgroundHelper(private val activity: Activity, private val root: View, possibleStates: Int = 1) {

    private val morningTop = ContextCompat.getColor(activity, R.color.morningTop)
    private val morningBottom = ContextCompat.getColor(activity, R.color.morningBottom)
    private val dayTop = ContextCompat.getColor(activity, R.color.dayTop)
    private val dayBottom = ContextCompat.getColor(activity, R.color.dayBottom)
    private val eveningTop = ContextCompat.getColor(activity, R.color.eveningTop)
    private val eveningBottom = ContextCompat.getColor(activity, R.color.eveningBottom)
    private val nightTop = ContextCompat.getColor(activity, R.color.nightTop)
    private val nightBottom = ContextCompat.getColor(activity, R.color.nightBottom)

    /**
     * Blended colors are recomputed on every update; -1 only marks them as not yet computed.
     */
    private var colorMorning = -1
    private var colorDay = -1
    private var colorEvening = -1
    private var colorNight = -1

    private val mountains = root.findViewById<ImageView>(R.id.mountains)
    private val evaluator = ArgbEvaluator()
    private val gradient = GradientDrawable().apply { orientation = GradientDrawable.Orientation.TOP_BOTTOM }
    /**
     * Shared tint for the mountains and navigation bar, set to the blended color of the current
     * time.
     */
    private var multipliedColor = -1
    private val stars = root.findViewById<ImageView>(R.id.stars)
    // Star opacity step per page, spread over the transitions between states
    private val alpha = 255 / if (possibleStates - 1 > 0) possibleStates - 1 else 1
    private val interpolator = AccelerateInterpolator(5f)

    private var parallax: Parallax? = null

    /**
     * The default of 4 states matches the four DayTime values, so pages line up with the update
     * branches.
     */
    constructor(
        activity: Activity,
        root: View,
        balloons: Array<ImageView>,
        possibleStates: Int = 4
    ) : this(activity, root, possibleStates) {
        parallax = Parallax(balloons, possibleStates)
    }

    private fun update(position: Int, positionOffset: Float) {
        // An offset of 0 yields the top color and 1 yields the bottom color, so each time's blend
        // slides with the scroll.
        colorMorning = evaluator.evaluate(positionOffset, morningTop, morningBottom) as Int
        colorDay = evaluator.evaluate(positionOffset, dayTop, dayBottom) as Int
        colorEvening = evaluator.evaluate(positionOffset, eveningTop, eveningBottom) as Int
        colorNight = evaluator.evaluate(positionOffset, nightTop, nightBottom) as Int

        // Positions outside 0..3 match no branch, so the gradient and tint keep their previous
        // values.
        when (position) {
            DayTime.MORNING.ordinal -> {
                gradient.colors = intArrayOf(colorMorning, colorDay)
                multipliedColor = colorMorning
            }
            DayTime.DAY.ordinal -> {
                gradient.colors = intArrayOf(colorDay, colorEvening)
                multipliedColor = colorDay
            }
            DayTime.EVENING.ordinal -> {
                gradient.colors = intArrayOf(colorEvening, colorNight)
                multipliedColor = colorEvening
            }
            DayTime.NIGHT.ordinal -> {
                // No state follows night, so its gradient uses the fixed night colors instead of
                // blended ones.
                gradient.colors = intArrayOf(nightTop, nightBottom)
                multipliedColor = colorNight
            }
        }

        root.background = gradient
        mountains.setColorFilter(multipliedColor, PorterDuff.Mode.MULTIPLY)
        // AccelerateInterpolator(5f) raises the offset to the 10th power, so stars brighten mostly
        // near the end of a swipe. With 4 states the step is 85: position 1 at offset 0.5 gives 0
        // + 85 = 85, and position 3 at offset 0 gives 255.
        stars.imageAlpha = (interpolator.getInterpolation(positionOffset) * alpha).toInt() + alpha * position
        activity.window.navigationBarColor = multipliedColor

        // parallax is null unless the balloon constructor was used.
        parallax?.update(position, positionOffset)
    }

    fun setDayTime(dayTime: DayTime) {
        update(dayTime.ordinal, 0f)
    }

    /**
     * dayTime is a raw page index, as delivered by a pager scroll callback, and is not checked
     * against DayTime.
     */
    fun updateDayTime(dayTime: Int, positionOffset: Float) {
        update(dayTime, positionOffset)
    }

    /**
     * Ordinals 0 to 3 are the positions matched in update.
     */
    enum class DayTime {
        MORNING, DAY, EVENING, NIGHT
    }
}
