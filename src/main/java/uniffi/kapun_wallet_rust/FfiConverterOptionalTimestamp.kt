/*
 * Writes and reads a nullable Instant as a one-byte presence tag, followed by the timestamp
 * converter's bytes only when the tag is 1.
 */
package uniffi.kapun_wallet_rust

import kotlin.ULong
import kotlin.time.Instant

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterTimestamp

public object FfiConverterOptionalTimestamp: FfiConverterRustBuffer<Instant?> {
    override fun read(buf: ByteBuffer): Instant? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTimestamp.read(buf)
    }

    override fun allocationSize(value: Instant?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The size must count the tag byte plus the timestamp's bytes, so it matches exactly
            // what write puts into the buffer.
            return 1UL + FfiConverterTimestamp.allocationSize(value)
        }
    }

    override fun write(value: Instant?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTimestamp.write(value, buf)
        }
    }
}
