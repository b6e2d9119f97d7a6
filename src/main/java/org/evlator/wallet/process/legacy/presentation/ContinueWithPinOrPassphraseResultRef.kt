/*
 * Function object that takes verification trust data, a presentation process and two lists of
 * credential matches, and passes all four unchanged to the controller's
 * continueWithPinOrPassphrase.
 */
package org.evlator.wallet.process.legacy.presentation

import org.evlator.trust.framework.swiss.model.TrustData
import org.evlator.wallet.credentials.presentation.CredentialSelectionUiModel
import org.evlator.wallet.process.presentation.PresentationProcessKt

internal class ContinueWithPinOrPassphraseResultRef(private val controller: LegacyPresentationController) :
    (
    TrustData.Verification,
    PresentationProcessKt,
    List<Map.Entry<String, CredentialSelectionUiModel>>,
    List<Map.Entry<String, CredentialSelectionUiModel>>,
) -> Unit {
    override fun invoke(
        trustData: TrustData.Verification,
        process: PresentationProcessKt,
        compatibleMatches: List<Map.Entry<String, CredentialSelectionUiModel>>,
        fallbackMatches: List<Map.Entry<String, CredentialSelectionUiModel>>,
    ) = with(controller) {
        continueWithPinOrPassphrase(trustData, process, compatibleMatches, fallbackMatches)
    }
}
