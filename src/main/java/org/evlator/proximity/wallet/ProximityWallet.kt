package org.evlator.proximity.wallet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.evlator.proximity.ProximityProtocol
import org.evlator.proximity.documents.DocumentRequest
import org.evlator.wallet.process.presentation.ErrorModel
import stubs.proximity.VerifierDevice

/**
 * The wallet's end of a proximity presentation: it connects over BLE to the verifier advertising
 * the service UUID, takes its request and hands it the wallet's presentation. Its state tells each
 * step; the link's events are read in the given scope.
 */
class ProximityWallet private constructor(
    private val protocol: ProximityProtocol,
    private val scope: CoroutineScope,
    private val serviceUuid: String,
) {
    private val stateMutable = MutableStateFlow<ProximityWalletState>(ProximityWalletState.Initial)
    val state: StateFlow<ProximityWalletState> = stateMutable.asStateFlow()

    /**
     * Connects to the verifier named [verifierName] that holds [publicKey], the key its QR code
     * advertised, and waits for its request.
     */
    fun startEngagement(verifierName: String, publicKey: String) {
        stateMutable.value = ProximityWalletState.Connecting
        val events = VerifierDevice.connect(serviceUuid, verifierName, publicKey)
        scope.launch {
            for (event in events) {
                stateMutable.value = when (event) {
                    is VerifierDevice.Event.Connected -> ProximityWalletState.Connected
                    is VerifierDevice.Event.Request -> ProximityWalletState.RequestingDocuments(
                        when (protocol) {
                            ProximityProtocol.OPENID4VP -> DocumentRequest.OpenId4Vp(event.jwt)
                        }
                    )
                    is VerifierDevice.Event.Disconnected -> ProximityWalletState.Disconnected
                    is VerifierDevice.Event.LinkError -> ProximityWalletState.Error(ErrorModel(event.message))
                }
            }
        }
    }

    /**
     * Hands the presentations (one for each request) to the verifier; the state ends in
     * PresentationCompleted once it has them.
     */
    fun submitDocuments(presentations: List<ByteArray>) {
        stateMutable.value = ProximityWalletState.SubmittingDocuments
        presentations.forEach(VerifierDevice::send)
        stateMutable.value = ProximityWalletState.PresentationCompleted
    }

    companion object {
        fun create(protocol: ProximityProtocol, scope: CoroutineScope, serviceUuid: String): ProximityWallet =
            ProximityWallet(protocol, scope, serviceUuid)
    }
}
