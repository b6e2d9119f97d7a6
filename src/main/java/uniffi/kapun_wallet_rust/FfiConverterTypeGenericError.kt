/*
 * Moves a GenericException across the buffer as a 4-byte variant tag followed by that variant's
 * fields. read switches on the tag to build the variant, allocationSize adds 4 to the sizes of the
 * fields the variant carries, and write emits the tag and then the fields in the order read
 * consumes them. The variants nest other types: Inner and Parse embed an InnerError through its
 * own converter, and Network reuses the string-list converter for its headers.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString
import uniffi.runtime.FfiConverterUShort

/**
 * A 4-byte tag (1 Inner, 2 Network, 3 Parse, 4 LockException), then the variant's fields in
 * declaration order.
 */
public object FfiConverterTypeGenericError : FfiConverterRustBuffer<GenericException> {
    override fun read(buf: ByteBuffer): GenericException {
        // Only tags 1 to 4 are known; any other tag throws, because the rest of the buffer can't
        // be decoded without knowing its layout.
        return when (buf.getInt()) {
            1 -> GenericException.Inner(
                FfiConverterTypeInnerError.read(buf),
            )
            2 -> GenericException.Network(
                FfiConverterUShort.read(buf),
                FfiConverterString.read(buf),
                FfiConverterSequenceString.read(buf),
            )
            3 -> GenericException.Parse(
                FfiConverterString.read(buf),
                FfiConverterTypeInnerError.read(buf),
            )
            // LockException carries no fields, so nothing is read after its tag.
            4 -> GenericException.LockException()
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: GenericException): ULong {
        // For example, LockException needs 4 bytes, while a Network error with no headers needs 4,
        // plus the size of the UShort, plus the size of body, plus 4 for the empty list's count.
        return when (value) {
            is GenericException.Inner -> (
                4UL
                + FfiConverterTypeInnerError.allocationSize(value.v1)
            )
            is GenericException.Network -> (
                4UL
                + FfiConverterUShort.allocationSize(value.status)
                + FfiConverterString.allocationSize(value.body)
                + FfiConverterSequenceString.allocationSize(value.headers)
            )
            is GenericException.Parse -> (
                4UL
                + FfiConverterString.allocationSize(value.reason)
                + FfiConverterTypeInnerError.allocationSize(value.error)
            )
            is GenericException.LockException -> 4UL
        }
    }

    override fun write(value: GenericException, buf: ByteBuffer) {
        when (value) {
            is GenericException.Inner -> {
                buf.putInt(1)
                FfiConverterTypeInnerError.write(value.v1, buf)
                // Each branch ends in Unit, so every arm of the when has the same type.
                Unit
            }
            is GenericException.Network -> {
                buf.putInt(2)
                FfiConverterUShort.write(value.status, buf)
                FfiConverterString.write(value.body, buf)
                FfiConverterSequenceString.write(value.headers, buf)
                Unit
            }
            is GenericException.Parse -> {
                buf.putInt(3)
                FfiConverterString.write(value.reason, buf)
                FfiConverterTypeInnerError.write(value.error, buf)
                Unit
            }
            is GenericException.LockException -> {
                buf.putInt(4)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
