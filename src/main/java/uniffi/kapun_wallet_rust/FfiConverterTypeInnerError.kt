/*
 * Maps InnerException to and from a RustBuffer by a 4-byte variant index, where index 1 is Anyhow
 * carrying a message string.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

object FfiConverterTypeInnerError : FfiConverterRustBuffer<InnerException> {
    override fun read(buf: ByteBuffer): InnerException {
        // Any index other than 1 throws a RuntimeException rather than returning a value.
        return when (buf.getInt()) {
            1 -> InnerException.Anyhow(
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * These 4 bytes cover only the variant index, which is all that write puts in.
     */
    override fun allocationSize(value: InnerException): ULong = 4u

    override fun write(value: InnerException, buf: ByteBuffer) {
        // Only the variant index is written; the message is not sent back.
        when (value) {
            is InnerException.Anyhow -> {
                buf.putInt(1)
                Unit
            }
        }.let { }
    }
}
