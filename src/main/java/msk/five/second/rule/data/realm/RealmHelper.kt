/*
 * Stateless helpers that read and write RealmQuestion rows in a Realm supplied by the caller,
 * copying questions in from FirebaseQuestion and filtering them by level. countQuestions,
 * addQuestion and containsQuestion return 0, return false or do nothing when the realm is closed.
 */
package msk.five.second.rule.data.realm

import io.realm.Realm
import msk.five.second.rule.data.SettingsLevel
import msk.five.second.rule.data.model.FirebaseQuestion
import msk.five.second.rule.data.realm.model.RealmQuestion

object RealmHelper {

    fun isEmpty(realm: Realm): Boolean {
        return realm.isEmpty
    }

    /**
     * Rows are matched on the SettingsLevel ordinal, so reordering the enum constants changes
     * which stored rows match a level; the Long count is narrowed to Int.
     */
    fun countQuestions(realm: Realm, level: SettingsLevel): Int {
        return if (!realm.isClosed)
            realm.where(RealmQuestion::class.java)
                    .equalTo("level", level.ordinal)
                    .count().toInt()
        else 0
    }

    fun addQuestion(realm: Realm, firebaseQuestion: FirebaseQuestion?) {
        if (firebaseQuestion == null || realm.isClosed) return

        // insertOrUpdate replaces any row with the same primary key id, so adding a question again
        // overwrites its fields instead of duplicating it.
        realm.beginTransaction()
        val realmQuestion = RealmQuestion()
        realmQuestion.id = firebaseQuestion.id
        realmQuestion.level = firebaseQuestion.level
        realmQuestion.text_en = firebaseQuestion.text_en
        realmQuestion.text_pl = firebaseQuestion.text_pl
        realm.insertOrUpdate(realmQuestion)
        realm.commitTransaction()
    }

    /**
     * toList copies the results into a plain List, but its elements are still managed objects of
     * this realm.
     */
    fun getQuestions(realm: Realm, level: SettingsLevel): List<RealmQuestion> {
        return realm.where(RealmQuestion::class.java)
                .equalTo("level", level.ordinal)
                .findAll()
                .toList()
    }

    /**
     * Looks the question up by primary key id.
     */
    fun containsQuestion(realm: Realm, firebaseQuestion: FirebaseQuestion?): Boolean {
        return firebaseQuestion != null && !realm.isClosed
                && realm.where(RealmQuestion::class.java)
                .equalTo("id", firebaseQuestion.id)
                .findFirst() != null
    }
}
