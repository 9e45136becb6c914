// Stand-in for Google Analytics: a tracker that records and logs each hit; nothing leaves the machine.
package com.google.android.gms.analytics

import android.util.Log

class Tracker(val trackingId: String) {

    /** Every hit sent, oldest first. */
    val hits = mutableListOf<Map<String, String?>>()

    /** Accepted and ignored. */
    fun enableExceptionReporting(enable: Boolean) {
    }

    /** Accepted and ignored. */
    fun enableAdvertisingIdCollection(enable: Boolean) {
    }

    /** Accepted and ignored. */
    fun enableAutoActivityTracking(enable: Boolean) {
    }

    fun send(params: Map<String, String?>) {
        hits.add(params)
        Log.i("Tracker", "$trackingId: $params")
    }
}
