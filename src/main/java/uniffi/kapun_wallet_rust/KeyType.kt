package uniffi.kapun_wallet_rust

/**
 * The kind of key a SignerFactory is asked to create; wire value is ordinal + 1.
 */
enum class KeyType {
    P256,
    Bls12381,
}
