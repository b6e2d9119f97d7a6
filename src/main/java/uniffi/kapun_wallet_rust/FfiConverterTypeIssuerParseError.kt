/*
 * Moves an IssuerParseException, whose only variant is Generic, as tag 1 followed by that
 * variant's string; read, allocationSize and write each handle just that one case.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

/**
 * A 4-byte tag (1 Generic), then the variant's string.
 */
public object FfiConverterTypeIssuerParseError : FfiConverterRustBuffer<IssuerParseException> {
    override fun read(buf: ByteBuffer): IssuerParseException {
        // Any tag other than 1 throws, because no other variant exists to decode.
        return when (buf.getInt()) {
            1 -> IssuerParseException.Generic(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: IssuerParseException): ULong {
        // The size is the 4-byte tag plus whatever the string itself needs.
        return when (value) {
            is IssuerParseException.Generic -> 4UL + FfiConverterString.allocationSize(value.v1)
        }
    }

    override fun write(value: IssuerParseException, buf: ByteBuffer) {
        when (value) {
            is IssuerParseException.Generic -> {
                buf.putInt(1)
                FfiConverterString.write(value.v1, buf)
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
