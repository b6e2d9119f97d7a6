/*
 * Moves a KeyProofType as three fields in order: proofType through its own converter,
 * proofSigningAlgValuesSupported as a string list, and keyAttestationsRequired through an optional
 * converter. The struct adds no tag or length of its own, so the field converters alone decide its
 * bytes.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeKeyProofType: FfiConverterRustBuffer<KeyProofType> {
    override fun read(buf: ByteBuffer): KeyProofType {
        // The read order must match write and the order of the constructor's parameters.
        return KeyProofType(
            FfiConverterTypeProofType.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterOptionalTypeKeyAttestationMetadata.read(buf),
        )
    }

    override fun allocationSize(value: KeyProofType) = (
            FfiConverterTypeProofType.allocationSize(value.proofType)
            + FfiConverterSequenceString.allocationSize(value.proofSigningAlgValuesSupported)
            + FfiConverterOptionalTypeKeyAttestationMetadata.allocationSize(value.keyAttestationsRequired)
    )

    override fun write(value: KeyProofType, buf: ByteBuffer) {
        FfiConverterTypeProofType.write(value.proofType, buf)
        FfiConverterSequenceString.write(value.proofSigningAlgValuesSupported, buf)
        FfiConverterOptionalTypeKeyAttestationMetadata.write(value.keyAttestationsRequired, buf)
    }
}
