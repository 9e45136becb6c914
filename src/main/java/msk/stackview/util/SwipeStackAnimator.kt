package msk.stackview.util

import android.content.res.Resources

// Screen width in pixels
val REMOTE_DISTANCE = Resources.getSystem().displayMetrics.widthPixels.toFloat()
