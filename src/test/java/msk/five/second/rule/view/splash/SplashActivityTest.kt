/*
 * Robolectric tests of the splash screen, which on a first start imports questions into the store
 * from the JSON document served by FirebaseDatabase and then opens HomeActivity. FirebaseDatabase
 * reads the file named by the system property firebase.database.file, or stubs/database.json when
 * it is unset, so tests point it elsewhere and clear it in finally. The cases are a full import in
 * Polish, an unreadable file, a file shorter than the caps, and a start with questions already
 * stored.
 */
package msk.five.second.rule.view.splash

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.realm.Realm
import java.io.File
import java.util.Locale
import msk.five.second.rule.AppTest
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLanguage
import msk.five.second.rule.data.SettingsLevel
import msk.five.second.rule.data.realm.RealmHelper
import msk.five.second.rule.view.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

class SplashActivityTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    private fun start() = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()

    /**
     * Held counts in the declared order of SettingsLevel.
     */
    private fun counts() = koin<Realm>().let { r -> SettingsLevel.values().map { RealmHelper.countQuestions(r, it) } }

    /**
     * Each call takes the next started intent off the queue; the result is null when nothing was
     * started.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Gathers the texts of all TextViews depth first, so a snackbar message anywhere in the window
     * can be checked.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun firstStartImportsCappedQuestionsInPolish() {
        val locale = Locale.getDefault()
        // The default locale is process-wide, so the finally block restores it for the tests that
        // follow.
        Locale.setDefault(Locale("pl"))
        try {
            val splash = start()
            idle(100)
            // The hard count of 63 is below the 68 level-2 questions in the default file, so the
            // import stops short of the file's totals.
            assertEquals(listOf(120, 130, 63), counts())
            assertEquals(SettingsLanguage.POLISH, koin<AccountManager>().language)
            assertEquals(HomeActivity::class.java.name, started())
            assertTrue(splash.isFinishing)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun unreadableDataShowsSnackbar() {
        // Reading the file fails, and the read reports a DatabaseError through onCancelled.
        System.setProperty("firebase.database.file", "/nonexistent")
        try {
            val splash = start()
            idle(100)
            assertTrue(texts(splash.window.decorView).contains(app.getString(R.string.error_database_cancelled)))
            assertNull(started())
            // After a failed read there is no navigation and nothing is stored.
            assertEquals(listOf(0, 0, 0), counts())
        } finally {
            System.clearProperty("firebase.database.file")
        }
    }

    @Test
    fun fewerQuestionsThanCapsStillGoHome() {
        val file = File.createTempFile("database", ".json").apply { deleteOnExit() }
        // DataSnapshot.children drops null entries, so two questions remain, level 2 and level 0,
        // which gives counts 1, 0, 1.
        file.writeText("""{"questions":[{"id":0,"level":2,"text_en":"a","text_pl":"b"},null,{"id":2,"level":0,"text_en":"c","text_pl":"d"}]}""")
        System.setProperty("firebase.database.file", file.path)
        try {
            start()
            idle(100)
            assertEquals(listOf(1, 0, 1), counts())
            assertEquals(HomeActivity::class.java.name, started())
        } finally {
            System.clearProperty("firebase.database.file")
        }
    }

    @Test
    fun laterStartAnimatesThenGoesHome() {
        // A filled store means this is not a first start; counts stay 5, 5, 5, so nothing is
        // imported.
        storeQuestions(5)
        ShadowChoreographer.setPaused(true) // one frame per idle, so the animation can't run at once
        val splash = start()
        // With one frame per 100 ms idle, nothing has been started after 1400 ms; HomeActivity
        // follows within the next 300 ms.
        repeat(14) { idle(100) }
        assertNull(started())
        repeat(3) { idle(100) }
        assertEquals(HomeActivity::class.java.name, started())
        assertTrue(splash.isFinishing)
        assertEquals(listOf(5, 5, 5), counts())
    }
}
