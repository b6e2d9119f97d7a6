package uniffi.kapun_wallet_rust

/**
 * Either an issued credential or a deferred one to fetch later.
 */
sealed class CredentialResult {
    data class CredentialType(val v1: Credential) : CredentialResult()

    data class DeferredType(val v1: Deferred) : CredentialResult()
}
