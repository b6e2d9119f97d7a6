/*
 * A list of HsmBatchKey entries plus one signature as raw bytes.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.Serializable

@Serializable
data class HsmBatchResponse(
    val keys: List<HsmBatchKey>,
    val signature: ByteArray,
)
