package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverter

/**
 * The object crosses the boundary as a 64-bit handle, stored inline as 8 bytes.
 */
object FfiConverterTypeIssuedCredentials: FfiConverter<IssuedCredentials, Long> {
    override fun lower(value: IssuedCredentials): Long {
        // A cloned handle is passed, so the receiver owns its own reference and this object stays
        // usable.
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): IssuedCredentials {
        // The received handle is wrapped as is, without cloning it.
        return IssuedCredentials(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): IssuedCredentials {
        // The Long type does not match how the FFI represents the value in the
        // RustBuffer. In Kotlin, all numeric types are signed, and the object
        // handles are specified as being unsigned. However, ByteBuffer.getLong()
        // always returns a signed value. This can cause problems if the handle
        // value occupies all 64 bits.
        return lift(buf.getLong())
    }

    /**
     * Always 8 bytes, matching putLong in write().
     */
    override fun allocationSize(value: IssuedCredentials) = 8.toULong()

    override fun write(value: IssuedCredentials, buf: ByteBuffer) {
        // See the note in read() about why this looks strange. In practice,
        // the conversion between signed and unsigned Longs will not affect the
        // bit pattern.
        buf.putLong(lower(value))
    }
}
