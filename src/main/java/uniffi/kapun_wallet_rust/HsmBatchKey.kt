/*
 * One entry of HsmBatchResponse.keys: an id string and raw public key bytes, encoded as key_id and
 * public_key.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class HsmBatchKey(
    @SerialName("key_id") @JsonNames("keyId") val keyId: String,
    @SerialName("public_key") @JsonNames("publicKey") val publicKey: ByteArray,
)
