// Stand-in for Realm: the base class of stored models.
package io.realm

abstract class RealmObject
