/*
 * Reads and writes an optional FrostBackup with a 0 byte for null, or a 1 byte followed by the
 * FrostBackup converter's encoding.
 */
package uniffi.kapun_wallet_rust

import kotlin.ULong

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeFrostBackup: FfiConverterRustBuffer<FrostBackup?> {
    override fun read(buf: ByteBuffer): FrostBackup? {
        // Only a 0 tag yields null, and in that case read consumes just that one byte.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeFrostBackup.read(buf)
    }

    override fun allocationSize(value: FrostBackup?): ULong =
        1UL + (
            if (value == null) 0UL
            else FfiConverterTypeFrostBackup.allocationSize(value)
        )

    override fun write(value: FrostBackup?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeFrostBackup.write(value, buf)
        }
    }
}
