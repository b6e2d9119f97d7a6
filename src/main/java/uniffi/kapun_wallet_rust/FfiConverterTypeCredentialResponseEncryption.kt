/*
 * Serializes a CredentialResponseEncryption record as three fields written back to back, two
 * string sequences and then a Boolean, with no header.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterBoolean
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeCredentialResponseEncryption: FfiConverterRustBuffer<CredentialResponseEncryption> {
    /**
     * Both string lists use the same converter, so only their position tells them apart: read must
     * take algorithm values before encryption values, just as write puts them.
     */
    override fun read(buf: ByteBuffer): CredentialResponseEncryption {
        return CredentialResponseEncryption(
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: CredentialResponseEncryption) = (
            FfiConverterSequenceString.allocationSize(value.`algValuesSupported`)
            + FfiConverterSequenceString.allocationSize(value.`encValuesSupported`)
            + FfiConverterBoolean.allocationSize(value.`encryptionRequired`)
    )

    override fun write(value: CredentialResponseEncryption, buf: ByteBuffer) {
        FfiConverterSequenceString.write(value.`algValuesSupported`, buf)
        FfiConverterSequenceString.write(value.`encValuesSupported`, buf)
        FfiConverterBoolean.write(value.`encryptionRequired`, buf)
    }
}
