/*
 * Error kinds for a presentation: a wrong passphrase or a wrong PIN.
 */
package org.evlator.wallet.process.legacy.presentation

enum class PresentationError {
    WRONG_PASSPHRASE_ENTERED,
    WRONG_PIN_ENTERED,
}
