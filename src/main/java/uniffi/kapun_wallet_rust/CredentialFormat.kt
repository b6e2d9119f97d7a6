package uniffi.kapun_wallet_rust

import kotlinx.serialization.Serializable

/**
 * A credential in one of the supported formats; each variant holds the encoded credential.
 */
@Serializable
sealed class CredentialFormat {
    @Serializable
    data class SdJwt(val v1: String) : CredentialFormat()

    @Serializable
    data class Mdoc(val v1: String) : CredentialFormat()

    @Serializable
    data class BbsTermWise(val v1: String) : CredentialFormat()

    @Serializable
    data class W3c(val v1: String) : CredentialFormat()

    @Serializable
    data class OpenBadge(val v1: String) : CredentialFormat()
}
