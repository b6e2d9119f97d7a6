/*
 * Encodes InputMode as a 4-byte integer equal to its ordinal plus one.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterRustBuffer

object FfiConverterTypeInputMode : FfiConverterRustBuffer<InputMode> {
    override fun read(buf: ByteBuffer) = try {
        // Subtracting one turns the 1-based value back into an index, so 1 gives the first
        // constant; 0 or too large a value is rethrown as a RuntimeException.
        InputMode.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: InputMode) = 4UL

    override fun write(value: InputMode, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
