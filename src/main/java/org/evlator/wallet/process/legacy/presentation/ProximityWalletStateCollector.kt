/*
 * Turns each proximity wallet state that a flow emits into a presentation workflow state on the
 * controller's stateMutable. Connecting, connected and submitting states show Loading around the
 * current state. A document request starts credential selection with the trust data given at
 * construction. Completion shows Success, disconnection clears the controller's wallet and resets,
 * and an error shows an Error screen whose reload action resets.
 */
package org.evlator.wallet.process.legacy.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import org.evlator.proximity.documents.DocumentRequest
import org.evlator.proximity.wallet.ProximityWalletState
import org.evlator.trust.framework.swiss.model.TrustData

/**
 * The trust data is fixed for the collector's lifetime, so every OpenId4Vp request it receives
 * gets the same verification data.
 */
internal class ProximityWalletStateCollector(
    private val controller: LegacyPresentationController,
    private val trustData: TrustData.Verification,
) : FlowCollector<ProximityWalletState> {

    override suspend fun emit(state: ProximityWalletState) {
        with(controller) {
            when (state) {
                is ProximityWalletState.Initial -> stateMutable.update { PresentationWorkflow.Idle }
                is ProximityWalletState.ReadyForEngagement -> {
                    TODO("Not yet supported")
                }
                is ProximityWalletState.Connecting -> {
                    // Loading wraps the current state.
                    stateMutable.update {
                        PresentationWorkflow.Loading(stateMutable.value)
                    }
                }
                is ProximityWalletState.Connected -> {
                    stateMutable.update {
                        PresentationWorkflow.Loading(stateMutable.value)
                    }
                }
                is ProximityWalletState.RequestingDocuments -> {
                    // For an OpenId4Vp request, the request's parJwt and the collector's trust
                    // data go to continueProximityWithCredentialSelection.
                    when (val request = state.request) {
                        is DocumentRequest.Mdl -> TODO("Not yet supported")
                        is DocumentRequest.OpenId4Vp -> continueProximityWithCredentialSelection(
                            trustData,
                            request.parJwt
                        )
                    }
                }
                is ProximityWalletState.SubmittingDocuments -> {
                    stateMutable.update {
                        PresentationWorkflow.Loading(stateMutable.value)
                    }
                }
                is ProximityWalletState.PresentationCompleted -> {
                    stateMutable.update {
                        // Success replaces the state outright, dropping any Loading wrapper set by
                        // earlier states.
                        PresentationWorkflow.Success(message = "Successfully presented credential")
                    }
                }
                is ProximityWalletState.Disconnected -> {
                    // The controller drops its proximityWallet first, so no disconnected wallet
                    // stays stored after resetState runs.
                    proximityWallet = null
                    resetState()
                }
                is ProximityWalletState.Error -> stateMutable.update {
                    // The title comes from the error's message, which may be null. Tapping reload
                    // calls resetState.
                    PresentationWorkflow.Error(
                        title = state.error.message,
                        tapOnReloadAction = { resetState() },
                    )
                }
            }
        }
    }
}
