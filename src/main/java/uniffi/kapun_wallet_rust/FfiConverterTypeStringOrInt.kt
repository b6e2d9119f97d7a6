package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString
import uniffi.runtime.FfiConverterULong

/**
 * Encodes StringOrInt as a 4-byte variant tag followed by the single field of that variant.
 */
public object FfiConverterTypeStringOrInt: FfiConverterRustBuffer<StringOrInt> {
    override fun read(buf: ByteBuffer): StringOrInt {
        // Tag 1 selects String and tag 2 selects Int, and these numbers must match the ones write
        // emits. Any other tag throws instead of guessing a variant.
        return when(buf.getInt()) {
            1 -> StringOrInt.String(
                FfiConverterString.read(buf),
                )
            // The Int variant carries an unsigned 64-bit value, read through FfiConverterULong.
            2 -> StringOrInt.Int(
                FfiConverterULong.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: StringOrInt): ULong {
        return when(value) {
            is StringOrInt.String -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.v1)
                )
            }
            is StringOrInt.Int -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterULong.allocationSize(value.v1)
                )
            }
        }
    }

    override fun write(value: StringOrInt, buf: ByteBuffer) {
        when(value) {
            is StringOrInt.String -> {
                buf.putInt(1)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is StringOrInt.Int -> {
                buf.putInt(2)
                FfiConverterULong.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


}
