/*
 * Handles an optional KeyProofType by putting a presence byte in front of the bytes that
 * FfiConverterTypeKeyProofType reads and writes.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeKeyProofType: FfiConverterRustBuffer<KeyProofType?> {
    override fun read(buf: ByteBuffer): KeyProofType? {
        // A zero tag ends the read here and leaves the buffer positioned just after that single
        // byte.
        if (buf.get() == 0.toByte()) {
            return null
        }
        return FfiConverterTypeKeyProofType.read(buf)
    }

    override fun allocationSize(value: KeyProofType?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeKeyProofType.allocationSize(value)
        }
    }

    override fun write(value: KeyProofType?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeKeyProofType.write(value, buf)
        }
    }
}
