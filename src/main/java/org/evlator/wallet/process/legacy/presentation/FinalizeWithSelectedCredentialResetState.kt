/*
 * Function object that, when invoked, simply calls the controller's resetState.
 */
package org.evlator.wallet.process.legacy.presentation

internal class FinalizeWithSelectedCredentialResetState(private val controller: LegacyPresentationController) : () -> Unit {
    override fun invoke() {
        controller.resetState()
    }
}
