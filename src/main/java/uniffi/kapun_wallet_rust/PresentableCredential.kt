/*
 * A VerifiableCredential bundled with a descriptor map string, a string-to-string values map and a
 * response id, encoded as descriptor_map and response_id.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class PresentableCredential(
    val credential: VerifiableCredential,
    @SerialName("descriptor_map") @JsonNames("descriptorMap") val descriptorMap: String,
    val values: Map<String, String>,
    @SerialName("response_id") @JsonNames("responseId") val responseId: String,
)
