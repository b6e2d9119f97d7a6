/*
 * Encodes a Commitment as two byte arrays, identifier first and then signingCommitment, each
 * handled by the byte-array converter.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeCommitment : FfiConverterRustBuffer<Commitment> {
  override fun read(buf: ByteBuffer): Commitment =
    Commitment(
      FfiConverterByteArray.read(buf),
      FfiConverterByteArray.read(buf),
    )

  /**
   * Sums the encoded sizes of the two arrays, matching the two writes below.
   */
  override fun allocationSize(value: Commitment) = (
      FfiConverterByteArray.allocationSize(value.identifier) +
      FfiConverterByteArray.allocationSize(value.signingCommitment)
  )

  /**
   * Fields carry no labels in the buffer, so this order must match read.
   */
  override fun write(value: Commitment, buf: ByteBuffer) {
    FfiConverterByteArray.write(value.identifier, buf)
    FfiConverterByteArray.write(value.signingCommitment, buf)
  }
}
