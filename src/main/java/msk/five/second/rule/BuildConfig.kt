package msk.five.second.rule

/**
 * What the Android build would generate: the one build setting that the code reads.
 */
object BuildConfig {
    /**
     * Crash reporting is off for this build.
     */
    const val enableCrashlytics = false
}
