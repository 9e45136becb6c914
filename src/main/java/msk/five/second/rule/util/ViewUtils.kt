package msk.five.second.rule.util

import android.content.res.Resources

object ViewUtils {

    /**
     * The full screen height in pixels, read from the system display metrics.
     */
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
