package org.evlator.wallet

import app.cash.sqldelight.ColumnAdapter
import org.evlator.wallet.credentials.activity.ActivityType

/**
 * One activityEntity row: something done with a credential of an identity. type is stored as
 * text through the adapter.
 */
data class ActivityEntity(
    val id: Long,
    val type: ActivityType?,
    val content: String,
    val frameworkId: String?,
    val base_url: String,
    val identity_jwt: String?,
    val issuance_jwt: String?,
    val verification_jwt: String?,
    val is_verified: Long,
    val is_trusted: Long,
    val inserted_at: Long,
    val identity_id: Long,
    val credential_id: Long,
) {
    class Adapter(
        val typeAdapter: ColumnAdapter<ActivityType, String>,
    )
}
