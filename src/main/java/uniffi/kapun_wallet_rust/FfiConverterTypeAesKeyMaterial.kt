/*
 * Passes AesKeyMaterial objects across the boundary as 64-bit handles rather than as their
 * contents. For a Rust-backed AesKeyMaterialImpl, lower hands out a cloned handle; for any other
 * implementation it stores the Kotlin object in handleMap. lift turns a handle back into an
 * object. read and write only move that 8-byte handle through the buffer.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter
import uniffi.runtime.UniffiHandleMap

public object FfiConverterTypeAesKeyMaterial: FfiConverter<AesKeyMaterial, Long> {
    internal val handleMap = UniffiHandleMap<AesKeyMaterial>()

    override fun lower(value: AesKeyMaterial): Long {
        if (value is AesKeyMaterialImpl) {
            return value.uniffiCloneHandle()
        }
        return handleMap.insert(value)
    }

    override fun lift(value: Long): AesKeyMaterial {
        // An even handle refers to a Rust-side object; an odd one to a foreign implementation in the handle map
        if ((value and 1.toLong()) == 0.toLong()) {
            return AesKeyMaterialImpl(UniffiWithHandle, value)
        }
        // Removes the entry, so the map no longer holds this object after it is lifted.
        return handleMap.remove(value)
    }

    override fun read(buf: ByteBuffer): AesKeyMaterial {
        return lift(buf.getLong())
    }

    /**
     * Fixed at the 8 bytes of the Long handle that write stores.
     */
    override fun allocationSize(value: AesKeyMaterial) = 8UL

    override fun write(value: AesKeyMaterial, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
