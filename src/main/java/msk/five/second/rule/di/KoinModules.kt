/*
 * Registers the providers with Koin: each single yields one shared instance, while factory opens a
 * new Realm on every injection.
 */
package msk.five.second.rule.di

import org.koin.dsl.module

val dataModule = module {

    single { provideGson() }
    single { provideAccountManager(get(), get()) }
    single { provideQuestionsDatabase(get()) }
    single { provideAnalytics(get()) }
    factory { provideRealm() }
}
