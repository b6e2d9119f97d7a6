package org.evlator.wallet.credentials.presentation

import org.evlator.credentials.models.credential.CredentialModel
import uniffi.kapun_wallet_rust.PresentableCredential

/**
 * A stored credential that fits one request of the verifier, with what presenting it discloses
 * (presentableCredential.values).
 */
data class CredentialSelectionUiModel(
    val credential: CredentialModel,
    val presentableCredential: PresentableCredential,
)
