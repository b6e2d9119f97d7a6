/*
 * Holds an authorization code grant's optional issuer state and authorization server, decoded from
 * snake_case or camelCase JSON keys.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class AuthorizationCode(
    @SerialName("issuer_state") @JsonNames("issuerState") val issuerState: String?,
    @SerialName("authorization_server") @JsonNames("authorizationServer") val authorizationServer: String?,
)
