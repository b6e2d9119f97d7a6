package uniffi.kapun_wallet_rust

// Wire value is ordinal + 1.
enum class EncryptionAlgorithm {
    A128Gcm,
    A256Gcm,
}
