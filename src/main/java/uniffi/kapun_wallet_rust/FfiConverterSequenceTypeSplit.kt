/*
 * Converts a list of Split values to and from a buffer as a 4-byte element count followed by each
 * element in list order. Each element is handed to FfiConverterTypeSplit.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterSequenceTypeSplit: FfiConverterRustBuffer<List<Split>> {
    override fun read(buf: ByteBuffer): List<Split> {
        val len = buf.getInt()
        return List<Split>(len) {
            FfiConverterTypeSplit.read(buf)
        }
    }

    override fun allocationSize(value: List<Split>): ULong {
        val sizeForLength = 4UL
        // Sums the size of every element, so an empty list needs only the 4 count bytes.
        val sizeForItems = value.map { FfiConverterTypeSplit.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Split>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSplit.write(it, buf)
        }
    }
}
