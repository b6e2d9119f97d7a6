package org.evlator.trust.framework

/**
 * What a trust framework says of a party: whether its identity checked out and whether it is trusted.
 */
data class ValidationInfo(
    val isValid: Boolean,
    val isTrusted: Boolean,
)
