package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

/**
 * Each format is a 4-byte tag from 1 to 5 followed by a single string. The tag alone decides which
 * variant wraps the string.
 */
public object FfiConverterTypeCredentialFormat : FfiConverterRustBuffer<CredentialFormat> {
    override fun read(buf: ByteBuffer): CredentialFormat {
        // The tag is consumed before the string, in the same order write emits them. Reading the
        // string first would misparse everything after it.
        return when(buf.getInt()) {
            1 -> CredentialFormat.SdJwt(
                FfiConverterString.read(buf),
                )
            2 -> CredentialFormat.Mdoc(
                FfiConverterString.read(buf),
                )
            3 -> CredentialFormat.BbsTermWise(
                FfiConverterString.read(buf),
                )
            4 -> CredentialFormat.W3c(
                FfiConverterString.read(buf),
                )
            5 -> CredentialFormat.OpenBadge(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Size is the 4-byte tag plus the string's encoded size. It must equal what write emits, or
     * the preallocated buffer is overrun or left with unused bytes.
     */
    override fun allocationSize(value: CredentialFormat): ULong {
        return when(value) {
            is CredentialFormat.SdJwt -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`v1`)
                )
            }
            is CredentialFormat.Mdoc -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`v1`)
                )
            }
            is CredentialFormat.BbsTermWise -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`v1`)
                )
            }
            is CredentialFormat.W3c -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`v1`)
                )
            }
            is CredentialFormat.OpenBadge -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`v1`)
                )
            }
        }
    }

    /**
     * Tag numbers here mirror read: SdJwt 1, Mdoc 2, BbsTermWise 3, W3c 4, OpenBadge 5. Changing
     * one side without the other makes buffers decode as the wrong format.
     */
    override fun write(value: CredentialFormat, buf: ByteBuffer) {
        when(value) {
            is CredentialFormat.SdJwt -> {
                buf.putInt(1)
                FfiConverterString.write(value.`v1`, buf)
                Unit
            }
            is CredentialFormat.Mdoc -> {
                buf.putInt(2)
                FfiConverterString.write(value.`v1`, buf)
                Unit
            }
            is CredentialFormat.BbsTermWise -> {
                buf.putInt(3)
                FfiConverterString.write(value.`v1`, buf)
                Unit
            }
            is CredentialFormat.W3c -> {
                buf.putInt(4)
                FfiConverterString.write(value.`v1`, buf)
                Unit
            }
            is CredentialFormat.OpenBadge -> {
                buf.putInt(5)
                FfiConverterString.write(value.`v1`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
