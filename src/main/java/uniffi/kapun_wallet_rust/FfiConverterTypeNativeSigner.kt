package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverter
import uniffi.runtime.UniffiHandleMap

public object FfiConverterTypeNativeSigner: FfiConverter<NativeSigner, Long> {
    internal val handleMap = UniffiHandleMap<NativeSigner>()

    /**
     * Each lower of a Kotlin implementation adds a new map entry, and lift removes it again.
     */
    override fun lower(value: NativeSigner): Long {
        return if (value is NativeSignerImpl) {
            // If the value is already a Rust-implemented callback interface, get its handle
            value.uniffiCloneHandle()
        } else {
            // Otherwise, pass the object to Rust as a foreign callback.
            handleMap.insert(value)
        }
    }

    override fun lift(value: Long): NativeSigner {
        // The low bit separates the two kinds of handle: even values wrap a Rust object, odd ones
        // are taken out of handleMap.
        if ((value and 1L) == 0L) {
            // The value is a Rust handle, wrap it in a Kotlin object
            return NativeSignerImpl(UniffiWithHandle, value)
        } else {
            // The value is a callback handle for a foreign-implemented callback, take it out of the map.
            return handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer): NativeSigner {
        return this.lift(buf.getLong())
    }

    /**
     * Only the 64-bit handle crosses the boundary, never the object itself.
     */
    override fun allocationSize(value: NativeSigner): ULong = 8UL

    override fun write(value: NativeSigner, buf: ByteBuffer) {
        buf.putLong(this.lower(value))
    }
}
