/*
 * Converts a list of SdJwtProperty values to and from a buffer as an Int count followed by the
 * elements, passing each one to FfiConverterTypeSdJwtProperty.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

/**
 * @suppress
 */
object FfiConverterSequenceTypeSdJwtProperty : FfiConverterRustBuffer<List<SdJwtProperty>> {
    override fun read(buf: ByteBuffer): List<SdJwtProperty> {
        val len = buf.getInt()
        return List<SdJwtProperty>(len) {
            FfiConverterTypeSdJwtProperty.read(buf)
        }
    }

    override fun allocationSize(value: List<SdJwtProperty>): ULong {
        val sizeForLength = 4uL
        // For three elements of 10 bytes each, the total is 4 + 30 = 34; an empty list needs only
        // 4.
        val sizeForItems = value.asSequence().map {
            FfiConverterTypeSdJwtProperty.allocationSize(it)
        }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SdJwtProperty>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSdJwtProperty.write(it, buf)
        }
    }
}
