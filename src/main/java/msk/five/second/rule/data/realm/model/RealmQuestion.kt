/*
 * Realm-persisted question keyed by the primary key id, holding a level plus English and Polish
 * text. The class and its properties are open and mutable for Realm, and the default arguments
 * allow construction with no arguments.
 */
package msk.five.second.rule.data.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmQuestion(id: Int? = null, level: Int? = null, text_en: String? = null, text_pl: String? = null) : RealmObject() {

    @PrimaryKey
    open var id: Int? = null

    open var level: Int? = null

    open var text_en: String? = null

    open var text_pl: String? = null

    init {
        this.id = id
        this.level = level
        this.text_en = text_en
        this.text_pl = text_pl
    }
}
