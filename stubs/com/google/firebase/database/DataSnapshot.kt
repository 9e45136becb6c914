// Stand-in for Firebase Realtime Database: the JSON value at one path.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * An array's children are keyed "0", "1", ...; an object's come in file order. Null values are
 * absent, as on the server.
 */
class DataSnapshot(val key: String?, private val value: JsonElement?) {

    val children: Iterable<DataSnapshot>
        get() = when {
            value == null -> emptyList()
            value.isJsonArray -> value.asJsonArray.mapIndexed { i, v -> DataSnapshot(i.toString(), v) }
            value.isJsonObject -> value.asJsonObject.entrySet().map { DataSnapshot(it.key, it.value) }
            else -> emptyList()
        }.filter { it.value != null && !it.value.isJsonNull }

    val childrenCount: Long
        get() = children.count().toLong()

    fun child(key: String): DataSnapshot =
        children.firstOrNull { it.key == key } ?: DataSnapshot(key, null)

    /** Maps the value onto [valueType] with Gson; null when there is no value. */
    fun <T> getValue(valueType: Class<T>): T? =
        if (value == null || value.isJsonNull) null else Gson().fromJson(value, valueType)
}
