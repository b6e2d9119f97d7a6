/*
 * Groups the presentation step types; the selection step exposes the presentation UI model and the
 * verifier's agent information.
 */
package org.evlator.wallet.process.presentation

import org.evlator.trust.framework.ValidationInfo
import org.evlator.trust.model.AgentInformation
import org.evlator.wallet.credentials.presentation.PresentationUiModel

sealed interface PresentationStep {

    sealed interface CredentialSelection {
        val presentationModel: PresentationUiModel
        val agentInformation: AgentInformation
        /**
         * Nullable, so the selection step may have no validation info.
         */
        val validationInfo: ValidationInfo?
    }
}
