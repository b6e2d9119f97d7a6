/*
 * Lists the three possible results of checking a signature's validity.
 */
package org.evlator.wallet.credentials.signature

enum class SignatureValidationState {

    VALID,
    INVALID,
    EXPIRED,

}
