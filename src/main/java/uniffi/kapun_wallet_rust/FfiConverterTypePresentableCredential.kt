/*
 * Serializes a PresentableCredential to and from a byte buffer as four fields in a fixed order:
 * the verifiable credential, the descriptor-map string, the string-to-string values map and the
 * response id. Each field goes to its own converter, and read, write and allocationSize must walk
 * the fields in that same order, or the two sides decode misaligned bytes.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypePresentableCredential: FfiConverterRustBuffer<PresentableCredential> {
    override fun read(buf: ByteBuffer): PresentableCredential {
        return PresentableCredential(
            FfiConverterTypeVerifiableCredential.read(buf),
            FfiConverterString.read(buf),
            FfiConverterMapStringString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * Adds the four field sizes so the buffer can be sized before write fills it.
     */
    override fun allocationSize(value: PresentableCredential) = (
            FfiConverterTypeVerifiableCredential.allocationSize(value.`credential`) +
            FfiConverterString.allocationSize(value.`descriptorMap`) +
            FfiConverterMapStringString.allocationSize(value.`values`) +
            FfiConverterString.allocationSize(value.`responseId`)
    )

    override fun write(value: PresentableCredential, buf: ByteBuffer) {
        FfiConverterTypeVerifiableCredential.write(value.`credential`, buf)
        FfiConverterString.write(value.`descriptorMap`, buf)
        FfiConverterMapStringString.write(value.`values`, buf)
        FfiConverterString.write(value.`responseId`, buf)
    }
}
