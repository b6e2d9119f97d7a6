/*
 * Moves a list of HsmBatchKey values as an Int count followed by each element through
 * FfiConverterTypeHsmBatchKey; the count that write emits must equal the number of elements it
 * then writes, because read relies on it.
 */
package uniffi.kapun_wallet_rust

import kotlin.ULong
import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterSequenceTypeHsmBatchKey: FfiConverterRustBuffer<List<HsmBatchKey>> {
    override fun read(buf: ByteBuffer): List<HsmBatchKey> {
        val len = buf.getInt()
        // Builds exactly len elements, reading each one from buf in turn.
        return List<HsmBatchKey>(len) {
            FfiConverterTypeHsmBatchKey.read(buf)
        }
    }

    override fun allocationSize(value: List<HsmBatchKey>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeHsmBatchKey.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<HsmBatchKey>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeHsmBatchKey.write(it, buf)
        }
    }
}
