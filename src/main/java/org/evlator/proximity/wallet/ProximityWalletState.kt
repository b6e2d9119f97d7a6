package org.evlator.proximity.wallet

import org.evlator.proximity.documents.DocumentRequest
import org.evlator.wallet.process.presentation.ErrorModel

/**
 * Where the wallet's end of a proximity presentation stands.
 */
sealed interface ProximityWalletState {
    data object Initial : ProximityWalletState

    /** The wallet shows its own engagement for a verifier to scan. */
    data object ReadyForEngagement : ProximityWalletState

    data object Connecting : ProximityWalletState

    data object Connected : ProximityWalletState

    /** The verifier's request has come; the wallet is to answer it. */
    data class RequestingDocuments(val request: DocumentRequest) : ProximityWalletState

    data object SubmittingDocuments : ProximityWalletState

    /** The verifier has received the presentation. */
    data object PresentationCompleted : ProximityWalletState

    data object Disconnected : ProximityWalletState

    /** The link failed. */
    data class Error(val error: ErrorModel) : ProximityWalletState
}
