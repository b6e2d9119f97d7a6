package org.evlator.wallet.process.legacy

/**
 * A state of a legacy process, as the app shows it.
 */
interface ProcessWorkflow
