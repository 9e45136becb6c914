package msk.five.second.rule.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Counts down on the main thread, measuring the time left on the clock at every tick rather than
 * summing intervals.
 */
abstract class PreciseCountdownTimer(private val millisInFuture: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var endTime = 0L
    private var isRunning = false

    private val tick = object : Runnable {
        override fun run() {
            val millisLeft = endTime - SystemClock.uptimeMillis()
            if (millisLeft <= 0) {
                isRunning = false
                onFinish(millisLeft)
            } else {
                onTick(millisLeft)
                handler.postDelayed(this, TICK_INTERVAL)
            }
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Gets the time left: positive when cancelled early, 0 or a small negative overshoot when
     * time ran out.
     */
    abstract fun onFinish(millisUntilFinished: Long)

    fun start() {
        handler.removeCallbacks(tick)
        endTime = SystemClock.uptimeMillis() + millisInFuture
        isRunning = true
        handler.post(tick)
    }

    /**
     * Stops the ticks and finishes with the time left; does nothing when not running.
     */
    fun cancel() {
        if (!isRunning) return
        isRunning = false
        handler.removeCallbacks(tick)
        onFinish(endTime - SystemClock.uptimeMillis())
    }

    companion object {
        private const val TICK_INTERVAL = 10L
    }
}
