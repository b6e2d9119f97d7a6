package org.evlator.wallet.credentials.presentation

/**
 * What the verifier asks for: by the id of each of its requests (input descriptors), the stored
 * credentials that fit it. The app picks one for each.
 */
data class PresentationUiModel(
    val requests: Map<String, List<CredentialSelectionUiModel>>,
)
