/*
 * Exercises RealmHelper against the store that AppTest empties before each test: adding, counting
 * by level, listing and lookup. It also checks how each of these calls behaves once its Realm is
 * closed.
 */
package msk.five.second.rule.data.realm

import io.realm.Realm
import io.realm.RealmConfiguration
import msk.five.second.rule.AppTest
import msk.five.second.rule.data.SettingsLevel.EASY
import msk.five.second.rule.data.SettingsLevel.HARD
import msk.five.second.rule.data.SettingsLevel.MEDIUM
import msk.five.second.rule.data.model.FirebaseQuestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RealmHelperTest : AppTest() {

    private fun open() = Realm.getInstance(RealmConfiguration.Builder().schemaVersion(1).build())

    private fun q(id: Int, level: Int, text: String) = FirebaseQuestion(id, level, text, "pl $text")

    @Test
    fun addReplacesByIdAndCountsByLevel() {
        val realm = open()
        // Two questions share id 1, so the second replaces the first, and the null entry is
        // skipped. That leaves one EASY, no MEDIUM and two HARD questions.
        listOf(q(1, 0, "a"), q(1, 0, "b"), q(2, 2, "c"), q(3, 2, "d"), null).forEach { RealmHelper.addQuestion(realm, it) }
        assertEquals(listOf(1, 0, 2), listOf(EASY, MEDIUM, HARD).map { RealmHelper.countQuestions(realm, it) })
        assertEquals(listOf("b"), RealmHelper.getQuestions(realm, EASY).map { it.text_en })
        assertEquals(listOf(2, 3), RealmHelper.getQuestions(realm, HARD).map { it.id })
    }

    @Test
    fun containsAndClosedRealm() {
        val realm = open()
        RealmHelper.addQuestion(realm, q(1, 0, "a"))
        // Lookup goes by id alone: id 1 matches despite a different level and text, while the same
        // text under id 2 does not.
        assertTrue(RealmHelper.containsQuestion(realm, q(1, 1, "x")))
        assertFalse(RealmHelper.containsQuestion(realm, q(2, 0, "a")))
        assertFalse(RealmHelper.containsQuestion(realm, null))
        realm.close()
        // On the closed Realm none of these calls throws: the add is dropped, the count is 0 and
        // the lookup is false. A fresh Realm still shows only id 1.
        RealmHelper.addQuestion(realm, q(5, 0, "e"))
        assertEquals(0, RealmHelper.countQuestions(realm, EASY))
        assertFalse(RealmHelper.containsQuestion(realm, q(1, 0, "a")))
        assertEquals(listOf(1), RealmHelper.getQuestions(open(), EASY).map { it.id })
    }
}
