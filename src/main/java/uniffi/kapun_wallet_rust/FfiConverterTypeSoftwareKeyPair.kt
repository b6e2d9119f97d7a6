/*
 * Maps SoftwareKeyPair objects to and from a 64-bit handle, which is passed directly or stored as
 * one 8-byte long in a buffer.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

public object FfiConverterTypeSoftwareKeyPair: FfiConverter<SoftwareKeyPair, Long> {
    override fun lower(value: SoftwareKeyPair): Long {
            return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): SoftwareKeyPair {
        // Each lift wraps the handle in a new SoftwareKeyPair object.
        return SoftwareKeyPair(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: SoftwareKeyPair) = 8UL

    override fun write(value: SoftwareKeyPair, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
