/*
 * Two string lists, key_storage and user_authentication; KeyProofType holds one, or null, as
 * keyAttestationsRequired.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class KeyAttestationMetadata(
    @SerialName("key_storage") @JsonNames("keyStorage") val keyStorage: List<String>,
    @SerialName("user_authentication") @JsonNames("userAuthentication") val userAuthentication: List<String>,
)
