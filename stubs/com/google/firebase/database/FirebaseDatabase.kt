// Stand-in for Firebase Realtime Database: answers reads from a local JSON file instead of the server.
package com.google.firebase.database

/**
 * The database. Its content is one JSON document read from the file named by the system property
 * [FILE_PROPERTY], [DEFAULT_FILE] (relative to the working directory) when unset.
 */
class FirebaseDatabase private constructor() {

    /** Accepted and ignored: there is no local cache to persist. */
    fun setPersistenceEnabled(enabled: Boolean) {
    }

    fun getReference(path: String): DatabaseReference = DatabaseReference(path)

    companion object {
        const val FILE_PROPERTY = "firebase.database.file"
        const val DEFAULT_FILE = "stubs/database.json"

        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
