/*
 * Passes BatchSigner values across the FFI as Long handles, covering both BatchSignerImpl objects
 * and other Kotlin implementations of the interface.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter
import uniffi.runtime.UniffiHandleMap

public object FfiConverterTypeBatchSigner : FfiConverter<BatchSigner, Long> {
  internal val handleMap = UniffiHandleMap<BatchSigner>()

  /**
   * A BatchSignerImpl sends the handle from uniffiCloneHandle; any other implementation is stored
   * in handleMap, and the Long that insert returns becomes its handle.
   */
  override fun lower(value: BatchSigner): Long =
    when (value) {
      is BatchSignerImpl -> value.uniffiCloneHandle()
      else -> handleMap.insert(value)
    }

  // Even handles belong to Rust objects, odd handles to foreign implementations kept in the handle map.
  override fun lift(value: Long): BatchSigner =
    if ((value and 1.toLong()) == 0.toLong()) {
      BatchSignerImpl(UniffiWithHandle, value)
    } else {
      // The entry is removed on lift, so each handle from handleMap can be lifted only once.
      handleMap.remove(value)
    }

  override fun read(buf: ByteBuffer): BatchSigner = lift(buf.getLong())

  override fun allocationSize(value: BatchSigner) = 8UL

  override fun write(value: BatchSigner, buf: ByteBuffer) {
    buf.putLong(lower(value))
  }
}
