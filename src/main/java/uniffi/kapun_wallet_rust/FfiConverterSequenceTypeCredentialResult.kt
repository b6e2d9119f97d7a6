/*
 * Moves a list of CredentialResult values as an Int count followed by each element, encoded by
 * FfiConverterTypeCredentialResult in list order; allocationSize adds 4 for the count to the sum
 * of the element sizes.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterSequenceTypeCredentialResult: FfiConverterRustBuffer<List<CredentialResult>> {
    override fun read(buf: ByteBuffer): List<CredentialResult> {
        val len = buf.getInt()
        // Elements are read one after another, so each read must consume exactly the bytes its
        // write produced.
        return List<CredentialResult>(len) {
            FfiConverterTypeCredentialResult.read(buf)
        }
    }

    override fun allocationSize(value: List<CredentialResult>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeCredentialResult.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<CredentialResult>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeCredentialResult.write(it, buf)
        }
    }
}
