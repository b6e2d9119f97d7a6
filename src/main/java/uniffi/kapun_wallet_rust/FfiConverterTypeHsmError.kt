package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

/**
 * A flat error: read takes a 4-byte tag and the message string, write emits the tag alone.
 */
public object FfiConverterTypeHsmError : FfiConverterRustBuffer<HsmException> {
    override fun read(buf: ByteBuffer): HsmException =
        when (buf.getInt()) {
            1 -> HsmException.WrongPin(FfiConverterString.read(buf))
            2 -> HsmException.Generic(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }

    @Suppress("UNUSED_PARAMETER")
    override fun allocationSize(value: HsmException): ULong = 4UL

    override fun write(value: HsmException, buf: ByteBuffer) {
        when (value) {
            is HsmException.WrongPin -> buf.putInt(1)
            is HsmException.Generic -> buf.putInt(2)
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
