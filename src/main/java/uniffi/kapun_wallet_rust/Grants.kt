/*
 * Holds the two grant kinds as nullable fields, so a decoded value may carry either, both or
 * neither.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Grants(
    @SerialName("authorization_code") @JsonNames("authorizationCode") val authorizationCode: AuthorizationCode?,
    @SerialName("pre_authorized_code") @JsonNames("preAuthorizedCode") val preAuthorizedCode: PreAuthorizedCode?,
)
