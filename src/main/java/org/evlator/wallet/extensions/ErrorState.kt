/*
 * Holds an error's cause; getMessageOrCode returns the code when message is null.
 */
package org.evlator.wallet.extensions

internal data class ErrorState(
    val message: String?,
    val code: String,
    val cause: Exception,
) {
    fun getMessageOrCode(): String {
        return this.message ?: this.code
    }
}
