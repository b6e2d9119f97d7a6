package org.evlator.wallet.process

/**
 * Event fed to a process handler.
 */
sealed interface ProcessEvent {

    /**
     * Moves the process on to its next step.
     */
    data object Continue : ProcessEvent
}
