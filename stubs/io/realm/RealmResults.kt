// Stand-in for Realm: the list a query finds.
package io.realm

class RealmResults<E : RealmObject>(items: List<E>) : List<E> by items
