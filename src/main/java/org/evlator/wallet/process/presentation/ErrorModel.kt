/*
 * Bundles an error's required message with an optional code and exception.
 */
package org.evlator.wallet.process.presentation

data class ErrorModel(
    val message: String,
    val code: String? = null,
    val cause: Exception? = null
)
