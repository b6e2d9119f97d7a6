/*
 * Serializes a CredentialRequestEncryption record to and from a ByteBuffer as its four fields
 * written back to back, with no tag or length header, handing each field to its own converter.
 * read, write and allocationSize must visit the fields in the same order (key set, encryption
 * values, optional zip values, required flag), or bytes land in the wrong field.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterBoolean
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeCredentialRequestEncryption: FfiConverterRustBuffer<CredentialRequestEncryption> {
    override fun read(buf: ByteBuffer): CredentialRequestEncryption {
        return CredentialRequestEncryption(
            FfiConverterTypeKeySet.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The size is just the sum of the four field sizes, because write adds nothing between or
     * around them.
     */
    override fun allocationSize(value: CredentialRequestEncryption) = (
            FfiConverterTypeKeySet.allocationSize(value.`jwks`)
            + FfiConverterSequenceString.allocationSize(value.`encValuesSupported`)
            + FfiConverterOptionalSequenceString.allocationSize(value.`zipValuesSupported`)
            + FfiConverterBoolean.allocationSize(value.`encryptionRequired`)
    )

    override fun write(value: CredentialRequestEncryption, buf: ByteBuffer) {
        FfiConverterTypeKeySet.write(value.`jwks`, buf)
        FfiConverterSequenceString.write(value.`encValuesSupported`, buf)
        FfiConverterOptionalSequenceString.write(value.`zipValuesSupported`, buf)
        FfiConverterBoolean.write(value.`encryptionRequired`, buf)
    }
}
