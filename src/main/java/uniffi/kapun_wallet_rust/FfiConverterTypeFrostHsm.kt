package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

/**
 * Sent as a 64-bit handle, so read and write only move that Long.
 */
public object FfiConverterTypeFrostHsm: FfiConverter<FrostHsm, Long> {
    // Sends a clone, so the receiver owns its own reference and value stays usable here.
    override fun lower(value: FrostHsm): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): FrostHsm {
        return FrostHsm(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): FrostHsm {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: FrostHsm) = 8UL

    override fun write(value: FrostHsm, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
