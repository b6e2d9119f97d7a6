package uniffi.kapun_wallet_rust

import kotlinx.serialization.Serializable

/**
 * The variants are named String and Int, so field types spell out kotlin.String.
 */
@Serializable
sealed class StringOrInt {
    @Serializable
    data class String(val v1: kotlin.String) : StringOrInt()

    @Serializable
    data class Int(val v1: ULong) : StringOrInt()
}
