/*
 * Encodes AgentType as a 4-byte variant tag followed by its payload. Tag 1 carries the issuer URL
 * string, and tag 2 carries the trust chain as a sequence of byte arrays. read decodes in the same
 * order that write encodes, and allocationSize reports the byte count that write will need.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

// This template implements the serialization/deserialization using the RustBuffer intermediary type.

public object FfiConverterTypeAgentType: FfiConverterRustBuffer<AgentType> {
    override fun read(buf: ByteBuffer): AgentType {
            // Any tag other than 1 or 2 throws, so a mismatch with the writer's numbering shows up
            // at once.
            return when(buf.getInt()) {
            1 -> AgentType.Issuer(
                FfiConverterString.read(buf),
                )
            2 -> AgentType.Verifier(
                FfiConverterSequenceByteArray.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
            }
    }

    /**
     * For an Issuer whose URL encodes to 20 bytes, the total is 4 + 20 = 24.
     */
    override fun allocationSize(value: AgentType): ULong {
        return when(value) {
            is AgentType.Issuer -> (
                // Variant tag plus payload
                4UL
                + FfiConverterString.allocationSize(value.issuerUrl)
            )
            is AgentType.Verifier -> (
                // Variant tag plus payload
                4UL
                + FfiConverterSequenceByteArray.allocationSize(value.trustChain)
            )
        }
    }

    override fun write(value: AgentType, buf: ByteBuffer) {
        when(value) {
            is AgentType.Issuer -> {
                buf.putInt(1)
                FfiConverterString.write(value.issuerUrl, buf)
                Unit
            }
            is AgentType.Verifier -> {
                buf.putInt(2)
                FfiConverterSequenceByteArray.write(value.trustChain, buf)
                Unit
            }
        }.let { /* this makes the `when` an exhaustive expression */ }
    }

}
