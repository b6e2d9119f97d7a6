/*
 * Encodes a ProofType as a 4-byte Int equal to its ordinal plus one.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeProofType: FfiConverterRustBuffer<ProofType> {
    override fun read(buf: ByteBuffer): ProofType {
        return try {
            // Undoes the plus-one offset, so 1 maps to the first constant. A 0, or any value above
            // the constant count, gives an out-of-range index, which is caught and rethrown.
            ProofType.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: ProofType) = 4UL

    override fun write(value: ProofType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
