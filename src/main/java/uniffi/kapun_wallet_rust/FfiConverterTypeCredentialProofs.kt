package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

/**
 * Each variant is written as a 4-byte Int tag (Proof 1, Proofs 2, NoProof 3), then its fields.
 * Read and write must use the same numbers.
 */
public object FfiConverterTypeCredentialProofs: uniffi.runtime.FfiConverterRustBuffer<CredentialProofs> {
    override fun read(buf: ByteBuffer): CredentialProofs {
        // Any tag outside 1 to 3 throws instead of being mapped to a variant.
        return when(buf.getInt()) {
            1 -> CredentialProofs.Proof(
                FfiConverterOptionalTypeKeyProofType.read(buf)
                )
            2 -> CredentialProofs.Proofs(
                FfiConverterTypeKeyProofsType.read(buf)
                )
            3 -> CredentialProofs.NoProof
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * This must equal the bytes write produces. NoProof is exactly 4 bytes, and Proof is 4 plus
     * its optional field.
     */
    override fun allocationSize(value: CredentialProofs): ULong {
        return when(value) {
            is CredentialProofs.Proof -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterOptionalTypeKeyProofType.allocationSize(value.v1)
                )
            }
            is CredentialProofs.Proofs -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeKeyProofsType.allocationSize(value.v1)
                )
            }
            is CredentialProofs.NoProof -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
        }
    }

    /**
     * The tag goes first so that read can pick the variant before it decodes any fields.
     */
    override fun write(value: CredentialProofs, buf: ByteBuffer) {
        when(value) {
            is CredentialProofs.Proof -> {
                buf.putInt(1)
                FfiConverterOptionalTypeKeyProofType.write(value.v1, buf)
                Unit
            }
            is CredentialProofs.Proofs -> {
                buf.putInt(2)
                FfiConverterTypeKeyProofsType.write(value.v1, buf)
                Unit
            }
            is CredentialProofs.NoProof -> {
                buf.putInt(3)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


}
