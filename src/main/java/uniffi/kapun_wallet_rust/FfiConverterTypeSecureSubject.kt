/*
 * Maps SecureSubject objects to and from a 64-bit handle, which is passed directly or stored as
 * one 8-byte long in a buffer.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

public object FfiConverterTypeSecureSubject: FfiConverter<SecureSubject, Long> {
    override fun lower(value: SecureSubject): Long {
            return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): SecureSubject {
        return SecureSubject(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    /**
     * The size is fixed at 8 bytes because write stores only the handle long.
     */
    override fun allocationSize(value: SecureSubject) = 8UL

    override fun write(value: SecureSubject, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
