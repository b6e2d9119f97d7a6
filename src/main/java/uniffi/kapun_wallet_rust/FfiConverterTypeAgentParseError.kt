/*
 * Converts AgentParseException to and from a tagged byte layout: a 4-byte variant tag, 1 for
 * Verifier and 2 for Issuer, followed by the nested error's own encoding. read, write and
 * allocationSize must agree on the tag numbers and on the tag-then-payload order, because the
 * reader consumes exactly what the writer produced.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

// This template implements the serialization/deserialization using the RustBuffer intermediary type.

public object FfiConverterTypeAgentParseError: FfiConverterRustBuffer<AgentParseException> {
    override fun read(buf: ByteBuffer): AgentParseException {
            // The tag is read first, which leaves the buffer position at the payload. Any tag
            // other than 1 or 2 throws a RuntimeException rather than returning a partial value.
            return when(buf.getInt()) {
            1 -> AgentParseException.Verifier(
                FfiConverterTypeVerifierParseError.read(buf),
                )
            2 -> AgentParseException.Issuer(
                FfiConverterTypeIssuerParseError.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
            }
    }

    /**
     * The size is the 4 tag bytes plus the nested error's size. This must match what write emits.
     */
    override fun allocationSize(value: AgentParseException): ULong {
        return when(value) {
            is AgentParseException.Verifier -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeVerifierParseError.allocationSize(value.v1)
            )
            is AgentParseException.Issuer -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeIssuerParseError.allocationSize(value.v1)
            )
        }
    }

    override fun write(value: AgentParseException, buf: ByteBuffer) {
        when(value) {
            is AgentParseException.Verifier -> {
                buf.putInt(1)
                FfiConverterTypeVerifierParseError.write(value.v1, buf)
                Unit
            }
            is AgentParseException.Issuer -> {
                buf.putInt(2)
                FfiConverterTypeIssuerParseError.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an exhaustive expression */ }
    }

}
