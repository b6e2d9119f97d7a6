/*
 * Holds a request URI and its expires_in lifetime. Encoding writes snake_case keys, and decoding
 * also accepts camelCase.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class AuthorizationRequestReference(
    @SerialName("request_uri") @JsonNames("requestUri") val requestUri: String,
    @SerialName("expires_in") @JsonNames("expiresIn") val expiresIn: UInt,
)
