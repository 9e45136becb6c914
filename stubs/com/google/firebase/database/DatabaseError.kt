// Stand-in for Firebase Realtime Database: why a read failed.
package com.google.firebase.database

class DatabaseError(val message: String)
