/*
 * Pairs the credential issuer metadata, kept as a generic Value through ValuePolySerializer, with
 * the typed AuthorizationServerMetadata; getOidcMetadata returns it.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import uniffi.kapun_util_rust.Value
import uniffi.kapun_util_rust.ValuePolySerializer

@Serializable
data class OidcMetadata(
    @SerialName("credential_issuer_metadata") @JsonNames("credentialIssuerMetadata") @Serializable(with = ValuePolySerializer::class) val credentialIssuerMetadata: Value,
    @SerialName("authorization_server_metadata") @JsonNames("authorizationServerMetadata") val authorizationServerMetadata: AuthorizationServerMetadata,
)
