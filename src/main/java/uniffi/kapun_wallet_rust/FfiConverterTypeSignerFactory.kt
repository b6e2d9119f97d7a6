/*
 * Maps SignerFactory values to 64-bit handles: a SignerFactoryImpl passes a cloned handle, and any
 * other implementation is stored in handleMap under a new key.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter
import uniffi.runtime.UniffiHandleMap

public object FfiConverterTypeSignerFactory: FfiConverter<SignerFactory, Long> {
    internal val handleMap = UniffiHandleMap<SignerFactory>()

    override fun lower(value: SignerFactory): Long {
        if (value !is SignerFactoryImpl) {
            return handleMap.insert(value)
        } else {
            return value.uniffiCloneHandle()
        }
    }

    override fun lift(value: Long): SignerFactory {
        // The low bit selects the path: even values are wrapped as SignerFactoryImpl, and odd
        // values are taken out of handleMap, which removes the entry.
        return if ((value and 1L) == 0L) {
            SignerFactoryImpl(UniffiWithHandle, value)
        } else {
            handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: SignerFactory) = 8UL

    override fun write(value: SignerFactory, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
