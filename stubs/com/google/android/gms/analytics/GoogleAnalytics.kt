// Stand-in for Google Analytics: hands out trackers that keep their hits on the device.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {

    fun newTracker(trackingId: String): Tracker = Tracker(trackingId)

    companion object {
        private val instance = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context): GoogleAnalytics = instance
    }
}
