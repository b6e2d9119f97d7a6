package org.evlator.wallet.process.legacy.presentation

import org.evlator.credentials.models.metadata.KeyMaterialType
import org.evlator.trust.framework.ValidationInfo
import org.evlator.trust.framework.swiss.model.TrustData
import org.evlator.trust.model.AgentInformation
import org.evlator.wallet.credentials.presentation.CredentialSelectionUiModel
import org.evlator.wallet.credentials.presentation.PresentationUiModel
import org.evlator.wallet.process.legacy.ProcessWorkflow
import org.evlator.wallet.process.presentation.PresentationProcessKt

/**
 * The states of a presentation, as the app shows them.
 */
sealed interface PresentationWorkflow : ProcessWorkflow {
    data object Idle : PresentationWorkflow

    /** Work is under way; [previous] is the state it started from. */
    data class Loading(val previous: ProcessWorkflow) : PresentationWorkflow

    data class Success(val message: String) : PresentationWorkflow

    /** Where [tapOnReloadAction] is set, it starts over. */
    data class Error(
        val title: String,
        val cause: Exception? = null,
        val tapOnReloadAction: (() -> Unit)? = null,
    ) : PresentationWorkflow

    /**
     * The verifier's requests with the stored credentials that fit each. The app hands its pick
     * (request id to credential) with this state's trustData and process to
     * continueWithSelectedCredential; cancel starts over.
     */
    data class CredentialSelection(
        val trustData: TrustData.Verification,
        val process: PresentationProcessKt,
        val presentationModel: PresentationUiModel,
        val agentInformation: AgentInformation,
        val validationInfo: ValidationInfo?,
        val continueWithSelectedCredential: (TrustData.Verification, PresentationProcessKt, HashMap<String, CredentialSelectionUiModel>) -> Unit,
        val cancel: () -> Unit,
    ) : PresentationWorkflow

    /**
     * A picked credential's key needs the user's PIN (HSM) or passphrase (FROST); [error] tells that
     * the last one given was wrong. The app hands what the user typed to continueWith.
     */
    data class PinOrPassphrase(
        val keyMaterialType: KeyMaterialType,
        val error: PresentationError?,
        val continueWith: (String) -> Unit,
        val cancel: () -> Unit,
    ) : PresentationWorkflow
}
