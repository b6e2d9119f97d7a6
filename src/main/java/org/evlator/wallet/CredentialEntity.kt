/*
 * Holds one row of credentialEntity as read. used and created_at stay Longs, while the two enum
 * columns arrive already converted by the adapter.
 */
package org.evlator.wallet

import app.cash.sqldelight.ColumnAdapter
import org.evlator.credentials.models.credential.CredentialType
import org.evlator.credentials.models.metadata.KeyMaterialType

/**
 * One credentialEntity row; both enum columns are stored as text through the adapter.
 */
data class CredentialEntity(
    val id: Long,
    val name: String,
    val metadata: String,
    val key_material_type: KeyMaterialType,
    val credential_type: CredentialType,
    val payload: String,
    val doc_type: String,
    val fk_oca_bundle_url: String?,
    val fk_identity_id: Long,
    val used: Long,
    val created_at: Long,
) {
    /**
     * Converts each enum to and from the text stored in its column; DatabaseModule stores them by
     * name.
     */
    class Adapter(
        val key_material_typeAdapter: ColumnAdapter<KeyMaterialType, String>,
        val credential_typeAdapter: ColumnAdapter<CredentialType, String>,
    )
}
