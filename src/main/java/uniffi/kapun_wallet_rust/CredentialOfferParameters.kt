/*
 * Holds a credential offer: the issuer, the credential configuration ids it offers, and optional
 * grants, with snake_case or camelCase keys accepted.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class CredentialOfferParameters(
    @SerialName("credential_issuer") @JsonNames("credentialIssuer") val credentialIssuer: String,
    @SerialName("credential_configuration_ids") @JsonNames("credentialConfigurationIds") val credentialConfigurationIds: List<String>,
    val grants: Grants?,
)
