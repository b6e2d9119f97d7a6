package org.evlator.wallet.process

/**
 * A step of a process, as its handler hands it on.
 */
interface ProcessStep
