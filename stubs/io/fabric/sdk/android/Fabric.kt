// Stand-in for Fabric: starts nothing; the crash reporting kits it is given stay idle.
package io.fabric.sdk.android

import android.content.Context

object Fabric {

    /** Accepted and ignored. */
    @JvmStatic
    fun with(context: Context, vararg kits: Any) {
    }
}
