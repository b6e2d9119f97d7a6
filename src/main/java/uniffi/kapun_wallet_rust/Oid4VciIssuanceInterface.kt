/*
 * The steps of a credential issuance, linked by their types. initializeIssuance,
 * initializeIssuanceWithCredentialOfferJson and continueAuthorization yield an AuthorizationStep,
 * and tokenRequestWithDpop and refreshToken yield DeviceBoundTokens. The credential calls take
 * those tokens and yield IssuedCredentials. Its tokens() and transactionIds() give values that
 * refreshToken, supplementIssuance and pollDeferredCredentials accept. Every call declares
 * ApiException, and all but getIssuerUrl, getOidcMetadata and updateDpop suspend.
 */
package uniffi.kapun_wallet_rust

public interface Oid4VciIssuanceInterface {

    @Throws(ApiException::class) suspend fun continueAuthorization(authSession: kotlin.String, scope: kotlin.String, authorizationChallengeEndpoint: kotlin.String?, presentationDuringIssuanceSession: kotlin.String?): AuthorizationStep

    /**
     * Takes a SignerFactory and a per-type count instead of tokens, and returns IssuedCredentials
     * directly.
     */
    @Throws(ApiException::class) suspend fun finalizeIssuance(code: kotlin.String?, txCode: kotlin.String?, numCredentialsPerType: kotlin.UInt, signerFactory: SignerFactory, dpopSigningAlgValuesSupported: List<kotlin.String>?, tokenEndpoint: kotlin.String?, isForPreAuthorizedCode: kotlin.Boolean, allowAnonymousRequest: kotlin.Boolean): IssuedCredentials

    /**
     * Batch form of getCredentialWithDpop, with the same parameters plus a BatchSigner.
     */
    @Throws(ApiException::class) suspend fun getBatchCredentialsWithDpop(deviceBoundTokens: DeviceBoundTokens, credentialType: CredentialType, subjects: List<SecureSubject>, batchSubject: BatchSigner, isForPreAuthorizedCode: kotlin.Boolean): IssuedCredentials

    @Throws(ApiException::class) suspend fun getCredentialOfferAuthType(offer: kotlin.String): CredentialOfferAuthType

    /**
     * Takes the offer as JSON, where getCredentialOfferAuthType takes an offer string.
     */
    @Throws(ApiException::class) suspend fun getCredentialOfferAuthTypeWithCredentialOfferJson(credOffer: kotlin.String): CredentialOfferAuthType

    @Throws(ApiException::class) suspend fun getCredentialWithDpop(deviceBoundTokens: DeviceBoundTokens, credentialType: CredentialType, subjects: List<SecureSubject>, isForPreAuthorizedCode: kotlin.Boolean): IssuedCredentials

    @Throws(ApiException::class) fun getIssuerUrl(): kotlin.String

    @Throws(ApiException::class) fun getOidcMetadata(): OidcMetadata

    /**
     * The two initialize calls share every parameter but the first: an offer string here, and the
     * credential offer as JSON in the JSON variant.
     */
    @Throws(ApiException::class) suspend fun initializeIssuance(offer: kotlin.String, codeChallengeMethodsSupported: List<kotlin.String>?, firstPartyUsage: kotlin.Boolean, pushedAuthorizationRequestEndpoint: kotlin.String?, authorizationEndpoint: kotlin.String?, authorizationChallengeEndpoint: kotlin.String?, withHsmWalletAttestation: Hsm?, tokenEndpointAuthMethodsSupported: List<kotlin.String>?): AuthorizationStep

    @Throws(ApiException::class) suspend fun initializeIssuanceWithCredentialOfferJson(credOffer: kotlin.String, codeChallengeMethodsSupported: List<kotlin.String>?, firstPartyUsage: kotlin.Boolean, pushedAuthorizationRequestEndpoint: kotlin.String?, authorizationEndpoint: kotlin.String?, authorizationChallengeEndpoint: kotlin.String?, withHsmWalletAttestation: Hsm?, tokenEndpointAuthMethodsSupported: List<kotlin.String>?): AuthorizationStep

    @Throws(ApiException::class) suspend fun pollDeferredCredentials(deviceBoundTokens: DeviceBoundTokens, transactionId: kotlin.String): IssuedCredentials

    /**
     * withHsmWalletAttestation is an HsmSupportObject, which withFrost or withHsm can build from
     * either kind of HSM, whereas initializeIssuance takes an Hsm and sendFrostPar a FrostHsm.
     */
    @Throws(ApiException::class) suspend fun refreshToken(tokens: DeviceBoundTokens, tokenEndpoint: kotlin.String?, tokenEndpointAuthMethodsSupported: List<kotlin.String>?, dpopSigningAlgValuesSupported: List<kotlin.String>?, withHsmWalletAttestation: HsmSupportObject?): DeviceBoundTokens

    @Throws(ApiException::class) suspend fun sendFrostPar(offer: kotlin.String, pushedAuthorizationRequestEndpoint: kotlin.String?, codeChallengeMethodsSupported: List<kotlin.String>?, withWalletAttestation: FrostHsm?): kotlin.String

    @Throws(ApiException::class) suspend fun supplementIssuance(tokens: DeviceBoundTokens, numCredentialsPerType: kotlin.UInt, dpopSigningAlgValuesSupported: List<kotlin.String>?, signerFactory: SignerFactory, isForPreAuthorizedCode: kotlin.Boolean): IssuedCredentials

    @Throws(ApiException::class) suspend fun tokenRequestWithDpop(finishUrl: kotlin.String, tokenEndpoint: kotlin.String?): DeviceBoundTokens

    @Throws(ApiException::class) fun updateDpop(dpopAuth: DpopAuth)

    companion object
}
