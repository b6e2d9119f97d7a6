/*
 * Holds a credential record, with numeric ids plus name, metadata and payload strings, for
 * kotlinx.serialization.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Only identityId has a distinct key, identity_id; the other JsonNames match their property names.
 */
@Serializable
data class VerifiableCredential(

@JsonNames("id") val id: Long
,

@SerialName("identity_id") @JsonNames("identityId") val identityId: Long
,

@JsonNames("name") val name: String
,

@JsonNames("metadata") val metadata: String
,

@JsonNames("payload") val payload: String
)
