package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

/**
 * Sent as a 64-bit handle, so read and write only move that Long.
 */
public object FfiConverterTypeOidcSettings: FfiConverter<OidcSettings, Long> {
    // Sends a clone, so the receiver owns its own reference and value stays usable here.
    override fun lower(value: OidcSettings): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): OidcSettings {
        return OidcSettings(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): OidcSettings {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: OidcSettings) = 8UL

    override fun write(value: OidcSettings, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
