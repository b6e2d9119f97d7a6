/*
 * Serialises an optional AuthorizationCode: a tag byte of 0 means null, while 1 comes before the
 * bytes produced by FfiConverterTypeAuthorizationCode.
 */
package uniffi.kapun_wallet_rust

import kotlin.ULong

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeAuthorizationCode: FfiConverterRustBuffer<AuthorizationCode?> {
    override fun read(buf: ByteBuffer): AuthorizationCode? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeAuthorizationCode.read(buf)
    }

    /**
     * The tag always takes one byte and null adds nothing, so a null value costs exactly 1 byte.
     */
    override fun allocationSize(value: AuthorizationCode?): ULong =
        1UL + (
            if (value == null) 0UL
            else FfiConverterTypeAuthorizationCode.allocationSize(value)
        )

    override fun write(value: AuthorizationCode?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The tag must be written before the payload because read consumes it first.
            buf.put(1)
            FfiConverterTypeAuthorizationCode.write(value, buf)
        }
    }
}
