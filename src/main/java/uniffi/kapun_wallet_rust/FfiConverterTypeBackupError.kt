/*
 * Converts BackupException values to and from the bytes passed across the FFI, keyed by a 4-byte
 * integer tag from 1 to 6 that selects the variant. Reading consumes the tag and then a string
 * that becomes the variant's message. Writing emits only the tag, which is why allocationSize is
 * fixed at 4.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeBackupError : FfiConverterRustBuffer<BackupException> {
  override fun read(buf: ByteBuffer): BackupException =
    when (buf.getInt()) {
      1 ->
        BackupException.CreatingSharedSecretFailed(
          FfiConverterString.read(buf),
        )
      2 ->
        BackupException.DeriveKeyMaterialFailed(
          FfiConverterString.read(buf),
        )
      3 ->
        BackupException.SplitFileFailed(
          FfiConverterString.read(buf),
        )
      4 ->
        BackupException.SerializationFailed(
          FfiConverterString.read(buf),
        )
      5 ->
        BackupException.EncryptionFailed(
          FfiConverterString.read(buf),
        )
      6 ->
        BackupException.RestoreFailed(
          FfiConverterString.read(buf),
        )
      else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
    }

  /**
   * The value is ignored because every variant writes the same 4-byte tag and nothing else.
   */
  @Suppress("UNUSED_PARAMETER")
  override fun allocationSize(value: BackupException): ULong = 4UL

  override fun write(value: BackupException, buf: ByteBuffer) {
    when (value) {
      is BackupException.CreatingSharedSecretFailed -> {
        buf.putInt(1)
        Unit
      }
      is BackupException.DeriveKeyMaterialFailed -> {
        buf.putInt(2)
        Unit
      }
      is BackupException.SplitFileFailed -> {
        buf.putInt(3)
        Unit
      }
      is BackupException.SerializationFailed -> {
        buf.putInt(4)
        Unit
      }
      is BackupException.EncryptionFailed -> {
        buf.putInt(5)
        Unit
      }
      is BackupException.RestoreFailed -> {
        buf.putInt(6)
        Unit
      }
    }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
  }
}
