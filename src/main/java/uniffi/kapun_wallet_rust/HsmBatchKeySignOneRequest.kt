/*
 * Has the same fields as HsmSign (the HsmBatchRequest fields plus a string payload) and adds the
 * keyId of one key.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class HsmBatchKeySignOneRequest(
    @SerialName("device_signature") @JsonNames("deviceSignature") val deviceSignature: ByteArray,
    @SerialName("pin_signature") @JsonNames("pinSignature") val pinSignature: ByteArray,
    @SerialName("pin_nonce") @JsonNames("pinNonce") val pinNonce: String,
    val uuid: String,
    val payload: String,
    @SerialName("key_id") @JsonNames("keyId") val keyId: String,
)
