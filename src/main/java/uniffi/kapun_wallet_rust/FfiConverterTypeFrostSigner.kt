package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

/**
 * Sent as a 64-bit handle, so read and write only move that Long.
 */
public object FfiConverterTypeFrostSigner: FfiConverter<FrostSigner, Long> {
    // Sends a clone, so the receiver owns its own reference and value stays usable here.
    override fun lower(value: FrostSigner): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): FrostSigner {
        return FrostSigner(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): FrostSigner {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: FrostSigner) = 8UL

    override fun write(value: FrostSigner, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
