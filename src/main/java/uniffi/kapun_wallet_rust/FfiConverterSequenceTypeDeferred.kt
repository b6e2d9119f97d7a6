/*
 * Moves a list of Deferred values as an Int count followed by each element through
 * FfiConverterTypeDeferred, using list order in read, allocationSize and write alike.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterSequenceTypeDeferred: FfiConverterRustBuffer<List<Deferred>> {
    override fun read(buf: ByteBuffer): List<Deferred> {
        val len = buf.getInt()
        return List<Deferred>(len) {
            FfiConverterTypeDeferred.read(buf)
        }
    }

    override fun allocationSize(value: List<Deferred>): ULong {
        // An empty list costs only these 4 bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeDeferred.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Deferred>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeDeferred.write(it, buf)
        }
    }
}
