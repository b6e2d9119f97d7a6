/*
 * Encodes an EncryptionAlgorithm as a 4-byte integer equal to its ordinal plus one.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

@OptIn(ExperimentalUnsignedTypes::class)
internal object FfiConverterTypeEncryptionAlgorithm: FfiConverterRustBuffer<EncryptionAlgorithm> {
    override fun read(buf: ByteBuffer) = try {
        // A wire value of 1 selects the first constant, while 0, negative values or values past
        // the last constant fall outside values() and are rethrown below.
        EncryptionAlgorithm.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: EncryptionAlgorithm) = 4UL

    override fun write(value: EncryptionAlgorithm, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
