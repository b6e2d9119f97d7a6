/*
 * A list of keys, each a generic Value encoded through ValuePolySerializer.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.Serializable
import uniffi.kapun_util_rust.Value
import uniffi.kapun_util_rust.ValuePolySerializer

@Serializable
data class KeySet(
    val keys: List<@Serializable(with = ValuePolySerializer::class) Value>,
)
