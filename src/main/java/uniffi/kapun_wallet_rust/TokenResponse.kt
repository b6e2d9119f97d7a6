/*
 * Holds a token endpoint response as a value that kotlinx.serialization can encode and decode.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Encodes under the snake_case names and also decodes camelCase ones; both expiry fields are
 * StringOrInt, so they hold either a string or an unsigned number.
 */
@Serializable
data class TokenResponse(
    @SerialName("access_token") @JsonNames("accessToken") val accessToken: String,
    @SerialName("token_type") @JsonNames("tokenType") val tokenType: String,
    @SerialName("expires_in") @JsonNames("expiresIn") val expiresIn: StringOrInt?,
    @SerialName("refresh_token") @JsonNames("refreshToken") val refreshToken: String?,
    val scope: String?,
    @SerialName("c_nonce") @JsonNames("cNonce") val cNonce: String?,
    @SerialName("c_nonce_expires_in") @JsonNames("cNonceExpiresIn") val cNonceExpiresIn: StringOrInt?,
)
