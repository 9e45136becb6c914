// Stand-in for Firebase Realtime Database: a reference that reads its path from the local JSON file.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import java.io.File

/**
 * A path in the database. Each read loads the file anew and answers later on the main thread.
 */
class DatabaseReference(private val path: String) {

    private val pending = mutableListOf<ValueEventListener>()

    /** Accepted and ignored. */
    fun keepSynced(keepSynced: Boolean) {
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val file = System.getProperty(FirebaseDatabase.FILE_PROPERTY, FirebaseDatabase.DEFAULT_FILE)
        val result: Any = try {
            var snapshot = DataSnapshot(null, JsonParser.parseString(File(file).readText()))
            path.split('/').filter { it.isNotEmpty() }.forEach { snapshot = snapshot.child(it) }
            snapshot
        } catch (e: Exception) {
            DatabaseError("Cannot read $file: $e")
        }
        pending.add(listener)
        Handler(Looper.getMainLooper()).post {
            // A listener removed before the answer arrives gets nothing.
            if (pending.remove(listener)) {
                if (result is DataSnapshot) listener.onDataChange(result)
                else listener.onCancelled(result as DatabaseError)
            }
        }
    }

    fun removeEventListener(listener: ValueEventListener) {
        pending.remove(listener)
    }
}
