package uniffi.kapun_wallet_rust

/**
 * The kind of credential to request; wire value is ordinal + 1.
 */
enum class CredentialType {
    SdJwt,
    Mdoc,
    Bbs,
}
