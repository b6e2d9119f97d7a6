/*
 * Passes Backuper objects across the FFI as 8-byte Long handles: lowering sends the handle from
 * uniffiCloneHandle, and lifting wraps a received handle in a new Backuper.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

public object FfiConverterTypeBackuper : FfiConverter<Backuper, Long> {
  override fun lower(value: Backuper): Long =
    value.uniffiCloneHandle()

  override fun lift(value: Long): Backuper = Backuper(UniffiWithHandle, value)

  override fun read(buf: ByteBuffer): Backuper = lift(buf.getLong())

  override fun allocationSize(value: Backuper) = 8UL

  override fun write(value: Backuper, buf: ByteBuffer) {
    buf.putLong(lower(value))
  }
}
