/*
 * Encodes BatchCredentialIssuance as its single batchSize field, so read, write and allocationSize
 * each delegate to the ULong converter.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterULong

public object FfiConverterTypeBatchCredentialIssuance : FfiConverterRustBuffer<BatchCredentialIssuance> {
  override fun read(buf: ByteBuffer): BatchCredentialIssuance =
    BatchCredentialIssuance(
      FfiConverterULong.read(buf),
    )

  override fun allocationSize(value: BatchCredentialIssuance) = (
      FfiConverterULong.allocationSize(value.batchSize)
  )

  /**
   * If fields are added, read and write must keep the same field order so the bytes round-trip.
   */
  override fun write(value: BatchCredentialIssuance, buf: ByteBuffer) {
    FfiConverterULong.write(value.batchSize, buf)
  }
}
