/*
 * Converts EnterPassphrase implementations to and from Long handles for the FFI. An
 * EnterPassphraseImpl passes the handle from uniffiCloneHandle. Any other implementation is stored
 * in handleMap and referenced by the handle that insert returns. lift undoes this by checking the
 * handle's low bit.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter
import uniffi.runtime.UniffiHandleMap

@OptIn(ExperimentalUnsignedTypes::class)
internal object FfiConverterTypeEnterPassphrase : FfiConverter<EnterPassphrase, Long> {
    /**
     * This holds the Kotlin-side implementations that were lowered. lift removes the entry that it
     * returns.
     */
    internal val handleMap = UniffiHandleMap<EnterPassphrase>()

    override fun lower(value: EnterPassphrase): Long {
        if (value is EnterPassphraseImpl) {
            return value.uniffiCloneHandle()
        } else {
            return handleMap.insert(value)
        }
    }

    // Handles with the low bit clear belong to Rust objects; others to the handle map.
    override fun lift(value: Long): EnterPassphrase {
        if ((value and 1L) == 0L) {
            return EnterPassphraseImpl(UniffiWithHandle, value)
        }
        return handleMap.remove(value)
    }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: EnterPassphrase) = 8UL

    override fun write(value: EnterPassphrase, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
