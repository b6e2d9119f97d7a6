/*
 * Function object that hands the trust data, the presentation process and the selected
 * credentials, mapped by string key, to the controller's continueWithSelectedCredential.
 */
package org.evlator.wallet.process.legacy.presentation

import org.evlator.trust.framework.swiss.model.TrustData
import org.evlator.wallet.credentials.presentation.CredentialSelectionUiModel
import org.evlator.wallet.process.presentation.PresentationProcessKt

internal class ContinueWithSelectedCredentialRef(private val controller: LegacyPresentationController) :
    (TrustData.Verification, PresentationProcessKt, HashMap<String, CredentialSelectionUiModel>) -> Unit {
    override fun invoke(
        trustData: TrustData.Verification,
        process: PresentationProcessKt,
        selectedCredentials: HashMap<String, CredentialSelectionUiModel>,
    ) = with(controller) {
        continueWithSelectedCredential(trustData, process, selectedCredentials)
    }
}
