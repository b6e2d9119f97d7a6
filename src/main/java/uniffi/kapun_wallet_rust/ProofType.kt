package uniffi.kapun_wallet_rust

/**
 * Key proof kinds, as in KeyProofsType; wire value is ordinal + 1.
 */
enum class ProofType {
    Jwt,
    Cwt,
    Attestation,
}
