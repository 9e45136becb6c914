/*
 * Builds the shared services that KoinModules registers: JSON mapping, account storage in private
 * preferences, an offline-persisted Firebase questions reference, an analytics tracker and Realm
 * instances.
 */
package msk.five.second.rule.di

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.realm.Realm
import io.realm.RealmConfiguration
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager

fun provideGson(): Gson {
    // Maps a Kotlin field such as textEn to the JSON key text_en.
    return GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
}

fun provideAccountManager(context: Context, gson: Gson): AccountManager {
    return AccountManager(context.getSharedPreferences("prefs_five_seconds", Context.MODE_PRIVATE), gson)
}

fun provideQuestionsDatabase(context: Context): DatabaseReference {
    // keepSynced keeps this path's local copy refreshed even with no listeners, backed by the disk
    // persistence enabled below.
    return provideFirebaseDatabase().getReference(context.getString(R.string.firebase_database_questions))
            .apply { keepSynced(true) }
}

fun provideAnalytics(context: Context): Tracker {
    return GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.google_analytics_id)).apply {
        // With these three switched off, only hits the app sends explicitly are recorded.
        enableExceptionReporting(false)
        enableAdvertisingIdCollection(false)
        enableAutoActivityTracking(false)
    }
}

fun provideRealm(): Realm {
    return try {
        Realm.getInstance(provideRealmConfiguration())
    } catch (e: Exception) {
        // Opening failed: wipe the local realm file and open a fresh one
        Realm.deleteRealm(provideRealmConfiguration())
        // Deleting the file discards every locally stored question before a fresh, empty realm is
        // opened.
        Realm.getInstance(provideRealmConfiguration())
    }
}

private fun provideFirebaseDatabase(): FirebaseDatabase {
    return FirebaseDatabase.getInstance().apply {
        // Firebase accepts this only before the instance is first used; the single registration of
        // the questions reference limits it to one call.
        setPersistenceEnabled(true)
    }
}

private fun provideRealmConfiguration(): RealmConfiguration {
    return RealmConfiguration.Builder()
            .schemaVersion(1)
            .build()
}
