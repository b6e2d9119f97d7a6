/*
 * Maps SdJwtProperty objects to and from a 64-bit handle, which is passed directly or stored as
 * one 8-byte long in a buffer.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

public object FfiConverterTypeSdJwtProperty: FfiConverter<SdJwtProperty, Long> {
    override fun lower(value: SdJwtProperty): Long {
            return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): SdJwtProperty {
        return SdJwtProperty(UniffiWithHandle, value)
    }

    /**
     * read and write go through lift and lower, so a buffer transfer and a direct transfer carry
     * the same handle.
     */
    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: SdJwtProperty) = 8UL

    override fun write(value: SdJwtProperty, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
