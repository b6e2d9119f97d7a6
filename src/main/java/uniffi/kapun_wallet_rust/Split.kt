/*
 * Pairs an identifier with a package, both as raw bytes.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.Serializable

/**
 * The package field is backquoted because package is a Kotlin keyword.
 */
@Serializable
data class Split(
    val identifier: ByteArray,
    val `package`: ByteArray,
)
