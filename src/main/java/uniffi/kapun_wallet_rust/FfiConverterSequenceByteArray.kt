/*
 * Encodes a list of byte arrays as a 4-byte Int count followed by each array in order, using
 * FfiConverterByteArray for every element. read relies on the count to know how many elements to
 * consume, so write and allocationSize must cover the same items.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import kotlin.ULong
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterSequenceByteArray: FfiConverterRustBuffer<List<ByteArray>> {
    override fun read(buf: ByteBuffer): List<ByteArray> {
        val len = buf.getInt()
        // Elements are read in index order, and each read advances the buffer past its own bytes;
        // a negative count makes List throw.
        return List<ByteArray>(len) {
            FfiConverterByteArray.read(buf)
        }
    }

    override fun allocationSize(value: List<ByteArray>): ULong {
        val sizeForLength = 4UL
        // An empty list sums to 0, giving a total of 4 bytes.
        val sizeForItems = value.map { FfiConverterByteArray.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ByteArray>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterByteArray.write(it, buf)
        }
    }
}
