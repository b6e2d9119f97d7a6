/*
 * Maps a nullable Grants to and from a buffer with a leading presence byte; read, allocationSize
 * and write all branch on null in the same way.
 */
package uniffi.kapun_wallet_rust

import kotlin.ULong

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeGrants: FfiConverterRustBuffer<Grants?> {
    override fun read(buf: ByteBuffer): Grants? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeGrants.read(buf)
    }

    override fun allocationSize(value: Grants?): ULong =
        1UL + (
            if (value == null) 0UL
            else FfiConverterTypeGrants.allocationSize(value)
        )

    override fun write(value: Grants?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The 1 tells read to decode Grants from the bytes that follow.
            buf.put(1)
            FfiConverterTypeGrants.write(value, buf)
        }
    }
}
