/*
 * Carries authorization-server and credential-issuer metadata as untyped Value trees, each encoded
 * and decoded through ValuePolySerializer.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import uniffi.kapun_util_rust.Value
import uniffi.kapun_util_rust.ValuePolySerializer

/**
 * Encoding writes the snake_case SerialName keys, while a Json decoder also accepts the camelCase
 * JsonNames aliases, so either spelling parses.
 */
@Serializable
data class UntypedMetadata(

@SerialName("authorization_server_metadata") @JsonNames("authorizationServerMetadata") @Serializable(with = ValuePolySerializer::class)  val authorizationServerMetadata: Value
,

@SerialName("credential_issuer_metadata") @JsonNames("credentialIssuerMetadata") @Serializable(with = ValuePolySerializer::class)  val credentialIssuerMetadata: Value
)
