/*
 * Chooses between one key proof (possibly null), a set of proofs, or none.
 */
package uniffi.kapun_wallet_rust

sealed class CredentialProofs {
    data class Proof(val v1: KeyProofType?) : CredentialProofs()

    data class Proofs(val v1: KeyProofsType) : CredentialProofs()

    object NoProof : CredentialProofs()
}
