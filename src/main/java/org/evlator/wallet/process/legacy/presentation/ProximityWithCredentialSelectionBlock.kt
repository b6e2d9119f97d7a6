/*
 * Starts a proximity presentation from a parJwt. It first initializes a PresentationProcessKt with
 * the controller's client and signing provider. It then passes that process, its agent info and
 * the trust data to continueWithCredentialSelection. Any failure becomes an Error workflow state.
 */
package org.evlator.wallet.process.legacy.presentation

import kotlinx.coroutines.flow.update

import org.evlator.trust.framework.swiss.model.TrustData
import org.evlator.wallet.extensions.asErrorState
import org.evlator.wallet.process.presentation.PresentationProcessKt

import uniffi.kapun_wallet_rust.ApiException

internal suspend fun LegacyPresentationController.proximityWithCredentialSelectionBlock(
    parJwt: String,
    trustData: TrustData.Verification,
) = try {
    val process = PresentationProcessKt.initializeProximity(
        reference = parJwt,
        client = client,
        signingProvider = signingProvider,
    )
    continueWithCredentialSelection(
        trustData = trustData,
        process = process,
        agentInfo = process.agentInfo,
    )
} catch (e: ApiException) {
    // An ApiException shows its mapped error code as the title and keeps the exception as the
    // cause, with no reload action.
    stateMutable.update {
        PresentationWorkflow.Error(
            title = e.asErrorState().code,
            cause = e,
        )
    }
} catch (e: Exception) {
    stateMutable.update {
        PresentationWorkflow.Error(
            title = e.message ?: e::class.simpleName ?: "Internal Error",
            tapOnReloadAction = { resetState() },
        )
    }
}
