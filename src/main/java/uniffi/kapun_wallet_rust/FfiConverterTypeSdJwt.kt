/*
 * Passes an SdJwt across the boundary as a Long handle. lower and write give out the handle from
 * uniffiCloneHandle, lift and read wrap a received handle in a new SdJwt, and the encoded value
 * always occupies 8 bytes.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

public object FfiConverterTypeSdJwt: FfiConverter<SdJwt, Long> {
    override fun lower(value: SdJwt): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): SdJwt {
        return SdJwt(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): SdJwt {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: SdJwt) = 8UL

    override fun write(value: SdJwt, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
