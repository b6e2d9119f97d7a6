package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

/**
 * Sent as a 64-bit handle, so read and write only move that Long.
 */
public object FfiConverterTypeWalletBackend: FfiConverter<WalletBackend, Long> {
    // Sends a clone, so the receiver owns its own reference and value stays usable here.
    override fun lower(value: WalletBackend): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): WalletBackend {
        return WalletBackend(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): WalletBackend {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: WalletBackend) = 8UL

    override fun write(value: WalletBackend, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
