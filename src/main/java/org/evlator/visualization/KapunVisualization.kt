package org.evlator.visualization

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * Starts the visualization SDK in a Koin context of its own, apart from the app's and the other SDKs',
 * holding the Android context.
 */
class KapunVisualization(private val context: Context) {
    fun initialize() {
        koinApplication = koinApplication {
            androidContext(context)
        }
    }

    private companion object {
        var koinApplication: KoinApplication? = null
    }
}
