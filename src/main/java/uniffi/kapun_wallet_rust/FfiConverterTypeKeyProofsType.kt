package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterRustBuffer

/**
 * Encodes KeyProofsType as a 4-byte variant tag (1 Jwt, 2 Cwt, 3 Attestation) followed by that
 * variant's list of strings.
 */
public object FfiConverterTypeKeyProofsType: FfiConverterRustBuffer<KeyProofsType> {
    override fun read(buf: ByteBuffer): KeyProofsType {
        // Any tag outside 1..3 means the bytes are not a KeyProofsType, so reading stops here
        // rather than guessing a variant.
        return when(buf.getInt()) {
            1 -> KeyProofsType.Jwt(
                FfiConverterSequenceString.read(buf),
                )
            2 -> KeyProofsType.Cwt(
                FfiConverterSequenceString.read(buf),
                )
            3 -> KeyProofsType.Attestation(
                FfiConverterSequenceString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Must match what write emits exactly: the tag plus the list, for every variant.
     */
    override fun allocationSize(value: KeyProofsType): ULong {
        return when(value) {
            is KeyProofsType.Jwt -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterSequenceString.allocationSize(value.v1)
            )
            is KeyProofsType.Cwt -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterSequenceString.allocationSize(value.v1)
            )
            is KeyProofsType.Attestation -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterSequenceString.allocationSize(value.v1)
            )
        }
    }

    /**
     * These tags must stay identical to the ones read accepts; changing one side alone misreads
     * every later value.
     */
    override fun write(value: KeyProofsType, buf: ByteBuffer) {
        when(value) {
            is KeyProofsType.Jwt -> {
                buf.putInt(1)
                FfiConverterSequenceString.write(value.v1, buf)
                Unit
            }
            is KeyProofsType.Cwt -> {
                buf.putInt(2)
                FfiConverterSequenceString.write(value.v1, buf)
                Unit
            }
            is KeyProofsType.Attestation -> {
                buf.putInt(3)
                FfiConverterSequenceString.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
