// Stand-in for Crashlytics: a crash reporting kit that reports nothing.
package com.crashlytics.android

class Crashlytics
