/*
 * Holds a deferred credential's transaction code and configuration id, both required strings under
 * snake_case or camelCase keys.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Deferred(
    @SerialName("transaction_code") @JsonNames("transactionCode") val transactionCode: String,
    @SerialName("credential_configuration_id") @JsonNames("credentialConfigurationId") val credentialConfigurationId: String,
)
