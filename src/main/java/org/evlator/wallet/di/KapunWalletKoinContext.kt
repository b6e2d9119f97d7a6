package org.evlator.wallet.di

import org.evlator.wallet.keyvalue.di.keyValueModule
import org.evlator.wallet.network.di.networkModule
import org.evlator.wallet.process.legacy.di.processesModule
import org.evlator.wallet.resources.di.resourcesModule
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.KoinAppDeclaration
import org.koin.dsl.koinApplication

/**
 * The wallet SDK's own Koin context, kept apart from any Koin context of the app. The app's
 * declaration (its Android context) is applied first, then the wallet's modules are loaded. A new
 * start closes the context of the previous one.
 */
object KapunWalletKoinContext {
    private var koinApplication: KoinApplication? = null

    val koin: Koin
        get() = checkNotNull(koinApplication) { "The wallet SDK is not initialized" }.koin

    fun initialize(appDeclaration: KoinAppDeclaration) {
        koinApplication?.close()
        koinApplication = koinApplication {
            appDeclaration()
            modules(
                networkModule(),
                resourcesModule(),
                keyValueModule(),
                processesModule(),
                databaseModule(),
            )
        }
    }
}
