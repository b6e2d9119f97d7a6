/*
 * Holds an agent's identity and trust result. trust_anchor is written snake_case and is also read
 * from trustAnchor.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class AgentInfo(
    val type: AgentType,
    val name: String,
    val domain: String,
    @SerialName("trust_anchor") @JsonNames("trustAnchor") val trustAnchor: String,
    val valid: Boolean,
    val trusted: Boolean,
)
