/*
 * Models three grant kinds as a closed hierarchy, so a when over them needs no else branch.
 */
package uniffi.kapun_wallet_rust

/**
 * The grant sent to the token endpoint.
 */
sealed class TokenRequest {
    /**
     * Only the code is required.
     */
    data class AuthorizationCode(
        val code: String,
        val codeVerifier: String?,
        val redirectUri: String?,
        val clientId: String?,
    ) : TokenRequest()

    /**
     * Needs the refresh token; the client id is optional.
     */
    data class TokenRefresh(
        val clientId: String?,
        val refreshToken: String,
    ) : TokenRequest()

    /**
     * The transaction code is optional.
     */
    data class PreAuthorizedCode(
        val preAuthorizedCode: String,
        val txCode: String?,
    ) : TokenRequest()
}
