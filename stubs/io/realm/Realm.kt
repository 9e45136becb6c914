// Stand-in for Realm: an in-memory object store kept per configuration for the life of the process.
package io.realm

import android.content.Context

/**
 * An open view of one configuration's store. Every instance over an equal configuration sees the
 * same objects.
 */
class Realm private constructor(private val store: MutableList<RealmObject>) {

    var isClosed = false
        private set

    val isEmpty: Boolean
        get() = store.isEmpty()

    fun close() {
        isClosed = true
    }

    /** Accepted and ignored: writes apply at once. */
    fun beginTransaction() {
    }

    /** Accepted and ignored. */
    fun commitTransaction() {
    }

    /** Stores [obj], replacing the stored object of its class with the same primary key. */
    fun insertOrUpdate(obj: RealmObject) {
        val key = primaryKey(obj)
        if (key != null) store.removeAll { it.javaClass == obj.javaClass && key.get(it) == key.get(obj) }
        store.add(obj)
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> =
        RealmQuery(store.filterIsInstance(clazz))

    private fun primaryKey(obj: RealmObject) = generateSequence<Class<*>>(obj.javaClass) { it.superclass }
        .flatMap { it.declaredFields.asSequence() }
        .firstOrNull { it.isAnnotationPresent(io.realm.annotations.PrimaryKey::class.java) }
        ?.apply { isAccessible = true }

    companion object {
        private val stores = HashMap<RealmConfiguration, MutableList<RealmObject>>()

        /** Accepted and ignored. */
        @JvmStatic
        fun init(context: Context) {
        }

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm =
            Realm(stores.getOrPut(configuration) { mutableListOf() })

        /** Empties the store of [configuration]. */
        @JvmStatic
        fun deleteRealm(configuration: RealmConfiguration): Boolean {
            stores[configuration]?.clear()
            return true
        }
    }
}
