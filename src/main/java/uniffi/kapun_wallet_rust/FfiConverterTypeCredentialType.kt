/*
 * Encodes a CredentialType as a 4-byte Int equal to its ordinal plus one.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeCredentialType: FfiConverterRustBuffer<CredentialType> {
    override fun read(buf: ByteBuffer) = try {
        // Value 1 maps to the first constant; any value outside 1 to the constant count fails the
        // index and is rethrown as RuntimeException.
        CredentialType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CredentialType) = 4UL

    override fun write(value: CredentialType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
