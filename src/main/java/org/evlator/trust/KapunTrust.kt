package org.evlator.trust

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * Starts the trust SDK in a Koin context of its own, apart from the app's and the other SDKs',
 * holding the Android context.
 */
class KapunTrust(private val context: Context) {
    fun initialize() {
        koinApplication = koinApplication {
            androidContext(context)
        }
    }

    private companion object {
        var koinApplication: KoinApplication? = null
    }
}
