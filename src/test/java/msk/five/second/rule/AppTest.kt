package msk.five.second.rule

import android.os.Looper
import io.realm.Realm
import io.realm.RealmConfiguration
import java.time.Duration
import msk.five.second.rule.data.model.FirebaseQuestion
import msk.five.second.rule.data.realm.RealmHelper
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test starts the app with an empty store and stops Koin after it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    private val configuration = RealmConfiguration.Builder().schemaVersion(1).build()

    @Before
    fun emptyStore() {
        Realm.deleteRealm(configuration)
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    protected inline fun <reified T : Any> koin(): T = KoinContextHandler.get().get<T>()

    /** Lets [millis] pass on the main looper, running what falls due. */
    protected fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Stores [count] questions of each level, ids from [firstId] on. */
    protected fun storeQuestions(count: Int, firstId: Int = 0) {
        val realm = Realm.getInstance(configuration)
        for (i in 0 until count * 3) {
            RealmHelper.addQuestion(realm, FirebaseQuestion(firstId + i, i % 3, "en ${firstId + i}", "pl ${firstId + i}"))
        }
        realm.close()
    }
}
