/*
 * Encodes a Credential by delegating its only field, credential, to the CredentialFormat
 * converter, so its bytes are exactly those of that format value.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeCredential : FfiConverterRustBuffer<Credential> {
  override fun read(buf: ByteBuffer): Credential =
    Credential(
      FfiConverterTypeCredentialFormat.read(buf),
    )

  override fun allocationSize(value: Credential) = (
      FfiConverterTypeCredentialFormat.allocationSize(value.credential)
  )

  override fun write(value: Credential, buf: ByteBuffer) {
    FfiConverterTypeCredentialFormat.write(value.credential, buf)
  }
}
