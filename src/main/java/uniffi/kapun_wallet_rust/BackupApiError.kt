/*
 * Holds a backup API error: title, optional detail and status.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.Serializable

@Serializable
data class BackupApiError(
    val title: String,
    val detail: String?,
    val status: UShort,
)
