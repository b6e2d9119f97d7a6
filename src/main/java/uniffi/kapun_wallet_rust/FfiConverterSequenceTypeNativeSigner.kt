/*
 * Converts a list of NativeSigner values to and from a buffer as a count followed by each element
 * in order, passing every element to FfiConverterTypeNativeSigner; allocationSize gives the bytes
 * write will need.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

/**
 * @suppress
 */
object FfiConverterSequenceTypeNativeSigner : FfiConverterRustBuffer<List<NativeSigner>> {
    override fun read(buf: ByteBuffer): List<NativeSigner> {
        val len = buf.getInt()
        return List<NativeSigner>(len) {
            FfiConverterTypeNativeSigner.read(buf)
        }
    }

    override fun allocationSize(value: List<NativeSigner>): ULong {
        // Four bytes for the Int count that write stores with putInt and read takes back with
        // getInt.
        val sizeForLength = 4uL
        val sizeForItems = value.asSequence().map {
            FfiConverterTypeNativeSigner.allocationSize(it)
        }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<NativeSigner>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeNativeSigner.write(it, buf)
        }
    }
}
