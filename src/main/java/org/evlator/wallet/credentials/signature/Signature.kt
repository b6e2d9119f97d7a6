/*
 * Pairs a signature's validation outcome with the issuer string it reports.
 */
package org.evlator.wallet.credentials.signature

data class Signature(
    val validationState: SignatureValidationState,
    val issuer: String,
)
