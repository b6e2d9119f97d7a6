/*
 * Moves a VerifierParseException as a 4-byte variant tag followed by the variant's single string,
 * v1. All four variants have the same shape, so only the tag tells them apart, and read,
 * allocationSize and write must all use the same tag for each variant.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

/**
 * A 4-byte tag (1 HeaderInvalid, 2 TokenInvalid, 3 CertificateParseException, 4 Generic), then
 * the variant's string.
 */
public object FfiConverterTypeVerifierParseError : FfiConverterRustBuffer<VerifierParseException> {
    override fun read(buf: ByteBuffer): VerifierParseException {
        // Tags outside 1 to 4 throw, because no variant matches them and the bytes that follow
        // can't be interpreted.
        return when (buf.getInt()) {
            1 -> VerifierParseException.HeaderInvalid(FfiConverterString.read(buf))
            2 -> VerifierParseException.TokenInvalid(FfiConverterString.read(buf))
            3 -> VerifierParseException.CertificateParseException(FfiConverterString.read(buf))
            4 -> VerifierParseException.Generic(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: VerifierParseException): ULong {
        // Every variant costs the 4-byte tag plus the size of its string; the variant changes only
        // the tag's value, never the length.
        return when (value) {
            is VerifierParseException.HeaderInvalid -> 4UL + FfiConverterString.allocationSize(value.v1)
            is VerifierParseException.TokenInvalid -> 4UL + FfiConverterString.allocationSize(value.v1)
            is VerifierParseException.CertificateParseException -> 4UL + FfiConverterString.allocationSize(value.v1)
            is VerifierParseException.Generic -> 4UL + FfiConverterString.allocationSize(value.v1)
        }
    }

    override fun write(value: VerifierParseException, buf: ByteBuffer) {
        // Each branch writes the tag before the string, which is the order read expects.
        when (value) {
            is VerifierParseException.HeaderInvalid -> {
                buf.putInt(1)
                FfiConverterString.write(value.v1, buf)
            }
            is VerifierParseException.TokenInvalid -> {
                buf.putInt(2)
                FfiConverterString.write(value.v1, buf)
            }
            is VerifierParseException.CertificateParseException -> {
                buf.putInt(3)
                FfiConverterString.write(value.v1, buf)
            }
            is VerifierParseException.Generic -> {
                buf.putInt(4)
                FfiConverterString.write(value.v1, buf)
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
