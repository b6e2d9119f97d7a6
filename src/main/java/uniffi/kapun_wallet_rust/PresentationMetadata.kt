/*
 * Holds the authorization request as a generic Value through ValuePolySerializer, the AgentInfo,
 * and originalJwt as a separate plain string.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import uniffi.kapun_util_rust.Value
import uniffi.kapun_util_rust.ValuePolySerializer

@Serializable
data class PresentationMetadata(
    @SerialName("authorization_request") @JsonNames("authorizationRequest") @Serializable(with = ValuePolySerializer::class) val authorizationRequest: Value,
    @SerialName("agent_info") @JsonNames("agentInfo") val agentInfo: AgentInfo,
    @SerialName("original_jwt") @JsonNames("originalJwt") val originalJwt: String,
)
