/*
 * Holds the fields of a pushed authorization request as a value that kotlinx.serialization can
 * encode and decode.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Encodes under the snake_case names, while JSON decoding also accepts the camelCase ones; only
 * responseType and clientId may not be null.
 */
@Serializable
data class PushedAuthorizationRequest(
    @SerialName("response_type") @JsonNames("responseType") val responseType: String,
    @SerialName("client_id") @JsonNames("clientId") val clientId: String,
    @SerialName("redirect_uri") @JsonNames("redirectUri") val redirectUri: String?,
    val scope: String?,
    val state: String?,
    @SerialName("code_challenge") @JsonNames("codeChallenge") val codeChallenge: String?,
    @SerialName("code_challenge_method") @JsonNames("codeChallengeMethod") val codeChallengeMethod: String?,
    @SerialName("issuer_state") @JsonNames("issuerState") val issuerState: String?,
)
