package org.evlator.trust.model

/**
 * The party on the other side (issuer or verifier) as the wallet shows it.
 */
data class AgentInformation(
    val name: String,
    val domain: String,
    val trustAnchor: String,
    val isValid: Boolean,
    val isTrusted: Boolean,
)
