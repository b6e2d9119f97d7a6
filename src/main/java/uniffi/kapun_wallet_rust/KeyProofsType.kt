package uniffi.kapun_wallet_rust

/**
 * A list of key proofs, all of one kind.
 */
sealed class KeyProofsType {
    data class Jwt(val v1: List<String>) : KeyProofsType()

    data class Cwt(val v1: List<String>) : KeyProofsType()

    data class Attestation(val v1: List<String>) : KeyProofsType()
}
