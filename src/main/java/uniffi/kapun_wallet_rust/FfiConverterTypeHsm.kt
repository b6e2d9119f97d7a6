package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

/**
 * Sent as a 64-bit handle, so read and write only move that Long.
 */
public object FfiConverterTypeHsm: FfiConverter<Hsm, Long> {
    // Sends a clone, so the receiver owns its own reference and value stays usable here.
    override fun lower(value: Hsm): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): Hsm {
        return Hsm(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): Hsm {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: Hsm) = 8UL

    override fun write(value: Hsm, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
