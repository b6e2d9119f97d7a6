package uniffi.kapun_wallet_rust

/**
 * The next thing the wallet has to do to get an authorization code.
 */
sealed class AuthorizationStep {
    object None : AuthorizationStep()

    data class EnterTransactionCode(
        val numeric: Boolean,
        val length: ULong?,
        val description: String?,
    ) : AuthorizationStep()

    data class BrowseUrl(
        val url: String,
        val authSession: String?,
    ) : AuthorizationStep()

    data class WithPresentation(
        val presentation: String,
        val authSession: String,
        val scope: String,
    ) : AuthorizationStep()

    data class Finished(
        val code: String,
    ) : AuthorizationStep()
}
