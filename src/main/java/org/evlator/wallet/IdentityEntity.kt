package org.evlator.wallet

/**
 * One identityEntity row: the credentials issued to the wallet by one issuer, with their tokens.
 */
data class IdentityEntity(
    val id: Long,
    val name: String,
    val tokens: String,
    val frost_blob: String?,
    val emergency_tokens: String?,
    val oidc_settings: String?,
    val fk_issuer_url: String,
    val credential_configuration_ids: String?,
    val is_pid: Long?,
)
