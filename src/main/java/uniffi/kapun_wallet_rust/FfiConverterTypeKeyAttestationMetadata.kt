/*
 * Moves KeyAttestationMetadata as two string lists back to back, keyStorage then
 * userAuthentication, each with its own count, and adds no tag of its own.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeKeyAttestationMetadata: FfiConverterRustBuffer<KeyAttestationMetadata> {
    override fun read(buf: ByteBuffer): KeyAttestationMetadata {
        // Both fields use the same converter, so only the argument order tells them apart;
        // swapping that order would silently swap the two lists.
        return KeyAttestationMetadata(
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
        )
    }

    override fun allocationSize(value: KeyAttestationMetadata) = (
            FfiConverterSequenceString.allocationSize(value.keyStorage)
            + FfiConverterSequenceString.allocationSize(value.userAuthentication)
    )

    override fun write(value: KeyAttestationMetadata, buf: ByteBuffer) {
        FfiConverterSequenceString.write(value.keyStorage, buf)
        FfiConverterSequenceString.write(value.userAuthentication, buf)
    }
}
