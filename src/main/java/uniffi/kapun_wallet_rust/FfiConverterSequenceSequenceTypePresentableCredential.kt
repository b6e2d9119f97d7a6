/*
 * Encodes a list of lists of PresentableCredential as a 4-byte Int count of inner lists, followed
 * by each inner list encoded in turn by FfiConverterSequenceTypePresentableCredential. read
 * rebuilds the outer list in the same order, consuming each inner encoding fully before starting
 * the next.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import kotlin.ULong
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterSequenceSequenceTypePresentableCredential: FfiConverterRustBuffer<List<List<PresentableCredential>>> {
    override fun read(buf: ByteBuffer): List<List<PresentableCredential>> {
        val len = buf.getInt()
        return List<List<PresentableCredential>>(len) {
            FfiConverterSequenceTypePresentableCredential.read(buf)
        }
    }

    override fun allocationSize(value: List<List<PresentableCredential>>): ULong {
        val sizeForLength = 4UL
        // Each inner list's size comes from the inner converter; for two inner lists reporting 10
        // and 4 bytes, the total is 4 + 10 + 4 = 18 bytes.
        val sizeForItems = value.map { FfiConverterSequenceTypePresentableCredential.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<List<PresentableCredential>>, buf: ByteBuffer) {
        // The count goes first so read knows how many inner lists follow.
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterSequenceTypePresentableCredential.write(it, buf)
        }
    }
}
