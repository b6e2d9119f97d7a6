/*
 * Starts a proximity presentation from a scanned QR code. It reads the verifier name, key and
 * service UUID from the URL query and creates an OPENID4VP proximity wallet on the controller's
 * scope. It then starts engagement and collects the wallet's state. Any failure replaces the
 * workflow state with an Error.
 */
package org.evlator.wallet.process.legacy.presentation

import io.ktor.http.Url
import kotlinx.coroutines.flow.update
import org.evlator.proximity.ProximityProtocol
import org.evlator.proximity.wallet.ProximityWallet
import org.evlator.trust.framework.swiss.model.TrustData
import org.evlator.wallet.extensions.asErrorState
import uniffi.kapun_wallet_rust.ApiException

internal fun LegacyPresentationController.startProximityPresentationWithQrCodeData(qrCodeData: String) {
    try {
        // The QR code is a URL whose query carries the verifier name, key and service UUID; all are required.
        val params = Url(qrCodeData).parameters
        // A missing parameter makes checkNotNull throw IllegalStateException, which the generic
        // branch below handles.
        val verifierName = checkNotNull(params["name"])
        val publicKey = checkNotNull(params["key"])
        val serviceUuid = checkNotNull(params["uuid"])
        proximityWallet = ProximityWallet.create(ProximityProtocol.OPENID4VP, this.scope, serviceUuid)
        proximityWallet?.startEngagement(verifierName, publicKey)
        // Only the verifier name is known from the QR code, so the other fields stay null or
        // false.
        val trustData = TrustData.Verification(null, null, verifierName, null, null, false, false)
        collectProximityWalletState(trustData)
    } catch (e: ApiException) {
        stateMutable.update { PresentationWorkflow.Error(e.asErrorState().code, e) }
    } catch (e: Exception) {
        stateMutable.update {
            // Unlike the ApiException branch, this error carries resetState as its callback.
            PresentationWorkflow.Error(e.message ?: e::class.simpleName ?: "Internal Error", null, ::resetState)
        }
    }
}
