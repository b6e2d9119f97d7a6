package org.evlator.wallet

/**
 * Issuer Entity
 *
 * Table to store remote wallet issuer information.
 *
 * @property url issuer url
 * @property credential_issuer_metadata issuer's metadata
 * @property authorization_server_metadata (optional) authorization server's metadata
 * @property updated_at time of the last update
 */
data class IssuerEntity(
    val url: String,
    val credential_issuer_metadata: String,
    val authorization_server_metadata: String?,
    val updated_at: Long
)
