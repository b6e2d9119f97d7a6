/*
 * Converts a list of PresentableCredential values to and from a buffer as an Int count followed by
 * each element, passing each one to FfiConverterTypePresentableCredential.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

/**
 * @suppress
 */
object FfiConverterSequenceTypePresentableCredential : FfiConverterRustBuffer<List<PresentableCredential>> {
    override fun read(buf: ByteBuffer): List<PresentableCredential> {
        val len = buf.getInt()
        // List(len) throws if len is negative, and elements are read one after another, so each
        // element read must use up exactly its own bytes.
        return List<PresentableCredential>(len) {
            FfiConverterTypePresentableCredential.read(buf)
        }
    }

    override fun allocationSize(value: List<PresentableCredential>): ULong {
        val sizeForLength = 4uL
        val sizeForItems = value.asSequence().map {
            FfiConverterTypePresentableCredential.allocationSize(it)
        }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<PresentableCredential>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypePresentableCredential.write(it, buf)
        }
    }
}
