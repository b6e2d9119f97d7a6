/*
 * Encodes an optional StringOrInt as a one-byte presence tag, followed by the value's own encoding
 * from FfiConverterTypeStringOrInt when present. read, allocationSize and write must agree on this
 * layout to keep the buffer position in step.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import kotlin.ULong
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeStringOrInt: FfiConverterRustBuffer<StringOrInt?> {
    override fun read(buf: ByteBuffer): StringOrInt? {
        // Any nonzero tag counts as present, though write only emits 1; the tag byte is consumed
        // either way.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeStringOrInt.read(buf)
    }

    override fun allocationSize(value: StringOrInt?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The extra byte is the tag, so null costs exactly 1 byte.
            return 1UL + FfiConverterTypeStringOrInt.allocationSize(value)
        }
    }

    override fun write(value: StringOrInt?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeStringOrInt.write(value, buf)
        }
    }
}
