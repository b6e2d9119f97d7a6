/*
 * Holds optional access and refresh tokens and a c_nonce, plus a required DPoP key reference as
 * bytes. Equality compares that byte array by reference, not by content.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class DeviceBoundTokens(
    @SerialName("access_token") @JsonNames("accessToken") val accessToken: String?,
    @SerialName("refresh_token") @JsonNames("refreshToken") val refreshToken: String?,
    @SerialName("c_nonce") @JsonNames("cNonce") val cNonce: String?,
    @SerialName("dpop_key_reference") @JsonNames("dpopKeyReference") val dpopKeyReference: ByteArray,
)
