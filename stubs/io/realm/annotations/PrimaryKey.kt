// Stand-in for Realm: marks the field that identifies a stored object.
package io.realm.annotations

/** Targets the backing field so Java reflection finds it. */
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey
