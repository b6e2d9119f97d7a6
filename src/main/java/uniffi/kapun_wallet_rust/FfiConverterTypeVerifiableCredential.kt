/*
 * Moves a VerifiableCredential as id and identityId, then name, metadata and payload as strings,
 * in the same order for read, allocationSize and write.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

/**
 * The two ids are signed 64-bit values, moved as raw Longs (8 bytes each).
 */
public object FfiConverterTypeVerifiableCredential: FfiConverterRustBuffer<VerifiableCredential> {
    override fun read(buf: ByteBuffer): VerifiableCredential {
        return VerifiableCredential(
            buf.getLong(),
            buf.getLong(),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: VerifiableCredential) = (
            8UL
            + 8UL
            + FfiConverterString.allocationSize(value.name)
            + FfiConverterString.allocationSize(value.metadata)
            + FfiConverterString.allocationSize(value.payload)
    )

    override fun write(value: VerifiableCredential, buf: ByteBuffer) {
        buf.putLong(value.id)
        buf.putLong(value.identityId)
        FfiConverterString.write(value.name, buf)
        FfiConverterString.write(value.metadata, buf)
        FfiConverterString.write(value.payload, buf)
    }
}
