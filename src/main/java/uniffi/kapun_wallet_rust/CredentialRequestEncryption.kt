/*
 * Describes request encryption: a key set, enc values, optional zip values and a required flag. By
 * default every key must appear, and only zip_values_supported may be null.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class CredentialRequestEncryption(
    val jwks: KeySet,
    @SerialName("enc_values_supported") @JsonNames("encValuesSupported") val encValuesSupported: List<String>,
    @SerialName("zip_values_supported") @JsonNames("zipValuesSupported") val zipValuesSupported: List<String>?,
    @SerialName("encryption_required") @JsonNames("encryptionRequired") val encryptionRequired: Boolean,
)
