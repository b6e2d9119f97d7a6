package org.evlator.wallet

/**
 * One deferredCredentialEntity row: a credential the issuer will deliver later under
 * transaction_id; metadata holds the list of the offered credentials' metadata.
 */
data class DeferredCredentialEntity(
    val id: Long,
    val fk_identity_id: Long,
    val transaction_id: String,
    val metadata: String,
    val doc_type: String,
)
