/*
 * Converts a list of SecureSubject values to and from a buffer as an Int count followed by the
 * elements, passing each one to FfiConverterTypeSecureSubject.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

/**
 * @suppress
 */
object FfiConverterSequenceTypeSecureSubject : FfiConverterRustBuffer<List<SecureSubject>> {
    override fun read(buf: ByteBuffer): List<SecureSubject> {
        val len = buf.getInt()
        return List<SecureSubject>(len) {
            FfiConverterTypeSecureSubject.read(buf)
        }
    }

    override fun allocationSize(value: List<SecureSubject>): ULong {
        val sizeForLength = 4uL
        val sizeForItems = value.asSequence().map {
            FfiConverterTypeSecureSubject.allocationSize(it)
        }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SecureSubject>, buf: ByteBuffer) {
        // The count goes first so that read knows how many elements follow.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSecureSubject.write(it, buf)
        }
    }
}
