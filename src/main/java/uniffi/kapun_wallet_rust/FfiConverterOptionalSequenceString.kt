/*
 * Wraps a nullable string list in a presence tag and hands the list itself to
 * FfiConverterSequenceString, so null costs 1 byte while an empty list costs 5: the tag plus the
 * list's own 4-byte count.
 */
package uniffi.kapun_wallet_rust

import kotlin.ULong
import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

/**
 * Layout: one tag byte, 0 for null or 1 for a list, then the list's own encoding.
 */
public object FfiConverterOptionalSequenceString : FfiConverterRustBuffer<List<kotlin.String>?> {
    override fun read(buf: ByteBuffer): List<kotlin.String>? {
        // Any nonzero tag is taken as present, so the bytes that follow must hold a list.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceString.read(buf)
    }

    override fun allocationSize(value: List<kotlin.String>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterSequenceString.allocationSize(value)
        }
    }

    override fun write(value: List<kotlin.String>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceString.write(value, buf)
        }
    }
}
