package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

public object FfiConverterTypeAuthState: FfiConverter<AuthState, Long> {
    /**
     * Each lowering passes the handle returned by uniffiCloneHandle.
     */
    override fun lower(value: AuthState): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): AuthState {
        return AuthState(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): AuthState {
        // The handle is serialized as an 8-byte long
        return lift(buf.getLong())
    }

    /**
     * Always 8 bytes, the Long that write puts and read takes.
     */
    override fun allocationSize(value: AuthState) = 8UL

    override fun write(value: AuthState, buf: ByteBuffer) {
        // The handle is serialized as an 8-byte long
        buf.putLong(lower(value))
    }
}
