package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

/**
 * Sent as a 64-bit handle, so read and write only move that Long.
 */
public object FfiConverterTypeOID4VciIssuance: FfiConverter<Oid4VciIssuance, Long> {
    // Sends a clone, so the receiver owns its own reference and value stays usable here.
    override fun lower(value: Oid4VciIssuance): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): Oid4VciIssuance {
        return Oid4VciIssuance(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): Oid4VciIssuance {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: Oid4VciIssuance) = 8UL

    override fun write(value: Oid4VciIssuance, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
