/*
 * Wraps FfiConverterTypeKeyAttestationMetadata to carry a nullable KeyAttestationMetadata as one
 * presence byte, followed by the metadata bytes only when a value is present.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeKeyAttestationMetadata: FfiConverterRustBuffer<KeyAttestationMetadata?> {
    override fun read(buf: ByteBuffer): KeyAttestationMetadata? {
        if (buf.get() == 0.toByte()) {
            return null
        }
        return FfiConverterTypeKeyAttestationMetadata.read(buf)
    }

    override fun allocationSize(value: KeyAttestationMetadata?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // For example, if the metadata itself needs 40 bytes, the total reserved is 41, which
            // matches the single tag byte that write emits before it.
            return 1UL + FfiConverterTypeKeyAttestationMetadata.allocationSize(value)
        }
    }

    override fun write(value: KeyAttestationMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeKeyAttestationMetadata.write(value, buf)
        }
    }
}
