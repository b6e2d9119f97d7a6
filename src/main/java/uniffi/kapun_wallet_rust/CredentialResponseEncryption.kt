/*
 * Lists the supported alg and enc values for response encryption and whether it is required.
 * Nothing is nullable, so every key needs a non-null value when decoded.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class CredentialResponseEncryption(
    @SerialName("alg_values_supported") @JsonNames("algValuesSupported") val algValuesSupported: List<String>,
    @SerialName("enc_values_supported") @JsonNames("encValuesSupported") val encValuesSupported: List<String>,
    @SerialName("encryption_required") @JsonNames("encryptionRequired") val encryptionRequired: Boolean,
)
