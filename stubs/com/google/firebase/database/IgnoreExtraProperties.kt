// Stand-in for Firebase Realtime Database: marks a model whose unknown JSON keys are skipped.
package com.google.firebase.database

@Target(AnnotationTarget.CLASS)
annotation class IgnoreExtraProperties
