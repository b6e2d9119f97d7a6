/*
 * Converts DpopAuth objects to and from a 64-bit handle, either directly or as 8 bytes in a
 * buffer.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

// Passes a DpopAuth object across the FFI as its handle.
internal object FfiConverterTypeDpopAuth : FfiConverter<DpopAuth, Long> {
    override fun lower(value: DpopAuth): Long = value.uniffiCloneHandle()
    override fun lift(value: Long): DpopAuth = DpopAuth(UniffiWithHandle, value)
    override fun read(buf: ByteBuffer): DpopAuth = lift(buf.getLong())
    /**
     * This is fixed at 8 because write stores exactly one Long.
     */
    override fun allocationSize(value: DpopAuth) = 8UL
    override fun write(value: DpopAuth, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
