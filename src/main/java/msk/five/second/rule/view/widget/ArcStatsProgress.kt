package msk.five.second.rule.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import msk.five.second.rule.R

/**
 * A number in the middle of an arc that fills clockwise from the top; both animate up from zero.
 */
class ArcStatsProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var text = 0
    private var progress = 0f
    private val oval = RectF()

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.orange)
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    fun setAnimatedText(value: Int) {
        ValueAnimator.ofInt(0, value).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                text = it.animatedValue as Int
                invalidate()
            }
        }.start()
    }

    /**
     * The fraction of a full circle to fill, from 0 to 1.
     */
    fun setAnimatedProgress(fraction: Float) {
        ValueAnimator.ofFloat(0f, fraction).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The arc sits in a centred square, inset by half the stroke so it isn't clipped.
        val size = minOf(width, height).toFloat()
        val stroke = size / 10
        val left = (width - size + stroke) / 2
        val top = (height - size + stroke) / 2
        oval.set(left, top, left + size - stroke, top + size - stroke)
        arcPaint.strokeWidth = stroke
        canvas.drawArc(oval, -90f, 360f * progress, false, arcPaint)

        textPaint.textSize = size / 3
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text.toString(), width / 2f, baseline, textPaint)
    }

    companion object {
        private const val ANIMATION_DURATION = 1000L
    }
}
