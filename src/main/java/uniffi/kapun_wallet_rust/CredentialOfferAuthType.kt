package uniffi.kapun_wallet_rust

/**
 * How the holder authorizes the issuance a credential offer starts.
 */
sealed class CredentialOfferAuthType {
    object PreAuthorized : CredentialOfferAuthType()

    object Authorization : CredentialOfferAuthType()

    object Presentation : CredentialOfferAuthType()

    data class TransactionCode(
        val numeric: Boolean,
        val length: ULong?,
        val description: String?,
    ) : CredentialOfferAuthType()
}
