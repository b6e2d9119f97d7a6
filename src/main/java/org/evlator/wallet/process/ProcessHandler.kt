package org.evlator.wallet.process

/**
 * Process handler
 */
interface ProcessHandler {
    /**
     * Cleanup handler
     */
    suspend fun cleanupHandler()
    /**
     * Handle process step
     *
     * @param current
     * @param inputEvent
     * @return
     */
    suspend fun handleProcessStep(current: ProcessStep?, inputEvent: ProcessEvent): ProcessStep?
}
