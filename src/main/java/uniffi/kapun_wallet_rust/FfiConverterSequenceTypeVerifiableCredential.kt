/*
 * Moves a list of VerifiableCredential through a buffer as a 4-byte count and then each credential
 * in order. read, allocationSize and write all delegate each element to
 * FfiConverterTypeVerifiableCredential.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterSequenceTypeVerifiableCredential: FfiConverterRustBuffer<List<VerifiableCredential>> {
    override fun read(buf: ByteBuffer): List<VerifiableCredential> {
        val len = buf.getInt()
        // Runs the reader once per index from 0 upward, and each call moves buf past one
        // credential; a count of zero gives an empty list.
        return List<VerifiableCredential>(len) {
            FfiConverterTypeVerifiableCredential.read(buf)
        }
    }

    override fun allocationSize(value: List<VerifiableCredential>): ULong {
        val sizeForLength = 4UL
        // Example: three credentials of 10, 20 and 30 bytes give 4 + 60 = 64.
        val sizeForItems = value.map { FfiConverterTypeVerifiableCredential.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<VerifiableCredential>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeVerifiableCredential.write(it, buf)
        }
    }
}
