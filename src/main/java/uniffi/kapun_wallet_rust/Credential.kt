/*
 * Wraps one CredentialFormat. JSON adds a type field naming the variant.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.Serializable

@Serializable
data class Credential(
    val credential: CredentialFormat,
)
