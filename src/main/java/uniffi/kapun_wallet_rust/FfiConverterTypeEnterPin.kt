/*
 * Converts EnterPin objects to and from Long handles, which are written as 8 bytes in buffers. An
 * EnterPinImpl passes the handle from uniffiCloneHandle, and other implementations go into
 * handleMap. lift tells the two kinds apart by the handle's low bit.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter
import uniffi.runtime.UniffiHandleMap

@OptIn(ExperimentalUnsignedTypes::class)
internal object FfiConverterTypeEnterPin : FfiConverter<EnterPin, Long> {
    internal val handleMap = UniffiHandleMap<EnterPin>()

    override fun lower(value: EnterPin): Long {
        if (value is EnterPinImpl) {
            return value.uniffiCloneHandle()
        } else {
            return handleMap.insert(value)
        }
    }

    // Handles with the low bit clear belong to Rust objects; others to the handle map.
    override fun lift(value: Long): EnterPin {
        if ((value and 1L) == 0L) {
            return EnterPinImpl(UniffiWithHandle, value)
        }
        // Because this removes the entry instead of looking it up, the map no longer holds the
        // object once it has been lifted.
        return handleMap.remove(value)
    }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: EnterPin) = 8UL

    override fun write(value: EnterPin, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
