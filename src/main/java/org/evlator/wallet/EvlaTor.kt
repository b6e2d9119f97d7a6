package org.evlator.wallet

import android.content.Context
import org.evlator.issuance.KapunIssuance
import org.evlator.trust.KapunTrust
import org.evlator.visualization.KapunVisualization
import org.evlator.wallet.di.KapunWalletKoinContext
import org.koin.android.ext.koin.androidContext

/**
 * Here is the main SDK initialization, in order to load and make
 * available the necessary dependencies for the different sub SDK's to work.
 *
 * @param context Android Context.
 */
class EvlaTor(private val context: Context) {

    /**
     * The trust, issuance and visualization SDKs start first; the wallet Koin context starts last
     * and receives the Android context.
     */
    fun initialize() {
        KapunTrust(context).initialize()
        KapunIssuance(context).initialize()
        KapunVisualization(context).initialize()
        KapunWalletKoinContext.initialize {
            androidContext(context)
        }
    }
}
