/*
 * Encodes a list of Value, a type from the kapun_util_rust package, as a 4-byte count followed by
 * each element written by FfiConverterTypeValue in list order. read reverses this exactly.
 */
package uniffi.kapun_wallet_rust

import uniffi.kapun_util_rust.FfiConverterTypeValue
import uniffi.kapun_util_rust.Value
import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterSequenceTypeValue: FfiConverterRustBuffer<List<Value>> {
    override fun read(buf: ByteBuffer): List<Value> {
        val len = buf.getInt()
        // The count read first decides how many element reads follow, so write must put the count
        // before the elements.
        return List<Value>(len) {
            FfiConverterTypeValue.read(buf)
        }
    }

    override fun allocationSize(value: List<Value>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeValue.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Value>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeValue.write(it, buf)
        }
    }
}
