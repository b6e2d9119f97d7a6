/*
 * Holds backup shares, each serialized to JSON as a number array.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.Serializable

@Serializable
data class Backup(
    val shares: List<ByteArray>,
)
