// Stand-in for Realm: a query over the objects of one class, filtered by field values.
package io.realm

class RealmQuery<E : RealmObject>(private val items: List<E>) {

    /** Keeps the objects whose field [fieldName] equals [value]. */
    fun equalTo(fieldName: String, value: Int?): RealmQuery<E> =
        RealmQuery(items.filter { field(it, fieldName) == value })

    fun count(): Long = items.size.toLong()

    fun findAll(): RealmResults<E> = RealmResults(items)

    fun findFirst(): E? = items.firstOrNull()

    private fun field(obj: Any, name: String): Any? =
        generateSequence<Class<*>>(obj.javaClass) { it.superclass }
            .mapNotNull { c -> c.declaredFields.firstOrNull { it.name == name } }
            .first()
            .apply { isAccessible = true }
            .get(obj)
}
