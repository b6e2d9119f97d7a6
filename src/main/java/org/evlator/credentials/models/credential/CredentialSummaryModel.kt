package org.evlator.credentials.models.credential

import org.evlator.credentials.models.metadata.KeyMaterialType
import org.evlator.credentials.models.oca.OcaBundleModel

/**
 * A stored credential as listed; payload is null unless it was asked for.
 */
data class CredentialSummaryModel(
    val id: Long,
    val identityId: Long,
    val name: String,
    val metadata: CredentialMetadata,
    val keyMaterialType: KeyMaterialType,
    val credentialType: CredentialType,
    val payload: String?,
    val docType: String,
    val ocaBundleModel: OcaBundleModel?,
    val used: Boolean,
    val createdAt: Long,
)
