/*
 * Sets up process-wide services when the app starts: crash reporting only if the build flag
 * enables it, then the Koin container with the data module, then Realm.
 */
package msk.five.second.rule

import android.app.Application
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import io.realm.Realm
import msk.five.second.rule.di.dataModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module

class App : Application() {

    private val koinModules: List<Module> = listOf(dataModule)

    override fun onCreate() {
        super.onCreate()

        if (BuildConfig.enableCrashlytics) {
            Fabric.with(this, Crashlytics())
        }

        // Koin logs errors only, and receives the application context so module definitions can
        // resolve Android dependencies.
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@App)
            modules(koinModules)
        }

        Realm.init(this)
    }

}
