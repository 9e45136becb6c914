// Stand-in for Firebase Realtime Database: the callback of a read.
package com.google.firebase.database

interface ValueEventListener {

    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
