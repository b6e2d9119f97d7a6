package org.evlator.issuance

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * Starts the issuance SDK in a Koin context of its own, apart from the app's and the other SDKs',
 * holding the Android context.
 */
class KapunIssuance(private val context: Context) {
    fun initialize() {
        koinApplication = koinApplication {
            androidContext(context)
        }
    }

    private companion object {
        var koinApplication: KoinApplication? = null
    }
}
