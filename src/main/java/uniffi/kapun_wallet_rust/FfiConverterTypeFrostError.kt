package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

/**
 * A flat error: read takes a 4-byte tag and the message string, write emits the tag alone.
 */
public object FfiConverterTypeFrostError : FfiConverterRustBuffer<FrostException> {
    override fun read(buf: ByteBuffer): FrostException =
        when (buf.getInt()) {
            1 -> FrostException.WrongPassphrase(FfiConverterString.read(buf))
            2 -> FrostException.Generic(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }

    @Suppress("UNUSED_PARAMETER")
    override fun allocationSize(value: FrostException): ULong = 4UL

    override fun write(value: FrostException, buf: ByteBuffer) {
        when (value) {
            is FrostException.WrongPassphrase -> buf.putInt(1)
            is FrostException.Generic -> buf.putInt(2)
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
