/*
 * Drives OpenID4VCI issuance through the core: agent info from an offer link, an issuance built
 * from fixed issuer metadata, and authorization by pushed request. It continues through token and
 * credential requests with DPoP, batch and supplementary issuance, token refresh and deferred
 * polling. Factory and Batch are the app-side key and batch-signing callbacks and record what the
 * core asks of them. The main test is one ordered sequence, because later steps reuse the code,
 * tokens and deferred transaction from earlier ones, and factory.signers grows across steps. The
 * second test checks that malformed offers, missing state and a wrong transaction code produce the
 * declared error variants.
 */
package uniffi.kapun_wallet_rust

import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import uniffi.kapun_util_rust.ValuePolySerializer
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

/** An issuance from an offer the test writes, through each step, against the stand-in's issuer. */
class IssuanceTest {
    private val issuer = "https://issuer.example"
    /**
     * Authorization-code offer for two configurations; the metadata below marks mdl deferred, and
     * the test expects its result as DeferredType.
     */
    private val offer = """{"credential_issuer":"$issuer","credential_configuration_ids":["pid","mdl"],"grants":{"authorization_code":{}}}"""
    /**
     * Pre-authorized offer whose transaction code has length 4 and a description; initializing
     * with it yields EnterTransactionCode carrying both.
     */
    private val preAuthorized = """{"credential_issuer":"$issuer","credential_configuration_ids":["pid"],"grants":{""" +
        """"urn:ietf:params:oauth:grant-type:pre-authorized_code":{"pre-authorized_code":"p-1","tx_code":{"length":4,"description":"by mail"}}}}"""
    /**
     * Metadata built locally rather than fetched: the issuer metadata is parsed as a generic
     * Value, the authorization server metadata into its typed class.
     */
    private val metadata = OidcMetadata(
        Json.decodeFromString(
            ValuePolySerializer,
            """{"credential_issuer":"$issuer","credential_configurations_supported":{"pid":{"format":"dc+sd-jwt","vct":"urn:pid:1"},""" +
                """"mdl":{"format":"mso_mdoc","doctype":"org.iso.18013.5.1.mDL","deferred":true}}}""",
        ),
        Json { explicitNulls = false }.decodeFromString<AuthorizationServerMetadata>(
            """{"issuer":"$issuer","require_pushed_authorization_requests":true,"first_party_usage":false}""",
        ),
    )
    private val backend = WalletBackend("https://backend.example")

    /**
     * The offer JSON is URL-encoded into the credential_offer query parameter.
     */
    private fun link(json: String) = "openid-credential-offer://?credential_offer=" + URLEncoder.encode(json, "UTF-8")
    /**
     * Unwraps an issued SD-JWT result and decodes its JWT payload; the casts throw
     * ClassCastException for deferred or other-format results.
     */
    private fun claims(credential: CredentialResult) =
        jwtPart(((credential as CredentialResult.CredentialType).v1.credential as CredentialFormat.SdJwt).v1, 1)

    /** The app's keys: a new signer for each key the core asks for. */
    private class Factory : SignerFactory {
        // Every signer handed out, in request order.
        val signers = mutableListOf<AppSigner>()
        // The n-th signer's secret is 32 bytes of 40 plus n, so the first is all 40s (key id
        // app-key-40) and the second all 41s.
        override fun newSigner(keyType: KeyType) = AppSigner(ByteArray(32) { (40 + signers.size).toByte() }).also { signers += it }
    }

    private class Batch : BatchSigner {
        val asked = mutableListOf<String>()
        /**
         * Each signature is the SHA-256 of the string's bytes, with no key involved.
         */
        override fun batchSign(msg: List<String>) = msg.onEach { asked += it }.map { sha256(it.toByteArray()) }
        override fun batchSignBytes(msg: List<ByteArray>) = msg.map { sha256(it) }
    }

    @Test
    fun anOfferIsIssuedThroughEachStep() = runBlocking<Unit> {
        // Trust is set globally before the offer is parsed: the first list is empty, the second
        // holds the issuer.
        setTrust(emptyList(), listOf(issuer))
        val agent = getAgentInfoFromScheme(link(offer))
        // Parsing the offer link and looking up the issuer must give the same AgentInfo, with the
        // host as both name and domain.
        assertEquals(AgentInfo(AgentType.Issuer(issuer), "issuer.example", "issuer.example", issuer, true, true), agent)
        assertEquals(agent, getAgentInfoFromIssuer(issuer))

        val authKey = AppSigner(ByteArray(32) { 1 })
        // authKey's key id becomes the client_id in the authorize URL, and its key reference
        // becomes the DPoP binding of the first tokens.
        val issuance = Oid4VciIssuance.fromMetadata(metadata, backend, authKey)
        assertEquals(issuer, issuance.getIssuerUrl())
        assertEquals(metadata, issuance.getOidcMetadata())
        // An offer with an authorization_code grant reports Authorization.
        assertEquals(CredentialOfferAuthType.Authorization, issuance.getCredentialOfferAuthType(link(offer)))

        // The user authorizes the pushed request; finalizing redeems the code and issues to new keys.
        val browse = assertIs<AuthorizationStep.BrowseUrl>(issuance.initializeIssuance(link(offer), listOf("S256"), false, null, null, null, null, null))
        // The metadata requires pushed authorization, so the URL carries only client_id and the
        // URL-encoded session as request_uri.
        assertEquals("$issuer/authorize?client_id=${authKey.keyId()}&request_uri=${URLEncoder.encode(browse.authSession, "UTF-8")}", browse.url)
        // Continuing the session for pid finishes at once with a code.
        val code = assertIs<AuthorizationStep.Finished>(issuance.continueAuthorization(browse.authSession!!, "pid", null, null)).code
        val factory = Factory()
        // Each configuration gets a new key from factory: pid gets signers[0], mdl signers[1].
        val finalized = issuance.finalizeIssuance(code, null, 1u, factory, listOf("ES256"), null, false, false)
        // Results follow the offer's configuration order: pid issued, mdl deferred.
        val (pid, mdl) = finalized.credentials()
        assertTrue(claims(pid).contains(""""vct":"urn:pid:1","cnf":{"jwk":${factory.signers[0].publicKeyJwk()}}"""), claims(pid))
        val deferred = assertIs<CredentialResult.DeferredType>(mdl).v1
        assertEquals("mdl", deferred.credentialConfigurationId)
        assertEquals(listOf(deferred), finalized.deferred())
        // The one transaction id is the deferred mdl transaction code.
        assertEquals(listOf(deferred.transactionCode), finalized.transactionIds())
        assertEquals(2, finalized.subjects().size)
        // The tokens are DPoP-bound to authKey's key reference, i.e. its secret bytes.
        assertContentEquals(authKey.keyReference(), finalized.tokens().dpopKeyReference)

        // A PAR of its own, then tokens bound to the app's DPoP key, whose proofs carry its nonce.
        val session = issuance.sendFrostPar(link(offer), null, null, null)
        // sendFrostPar returns only the session, which is continued exactly like the browse
        // session.
        val code2 = assertIs<AuthorizationStep.Finished>(issuance.continueAuthorization(session, "pid", null, null)).code
        val dpopKey = AppSigner(ByteArray(32) { 2 })
        // The app's DPoP key replaces authKey before the token request, carrying the nonce n-1.
        issuance.updateDpop(DpopAuth(dpopKey, "n-1"))
        val tokens = issuance.tokenRequestWithDpop("https://wallet.example/cb?code=$code2", null)
        assertContentEquals(dpopKey.keyReference(), tokens.dpopKeyReference)
        // single() requires that the new key signed exactly one DPoP proof; its payload must carry
        // the nonce.
        assertTrue(dpopKey.signed.map { jwtPart(String(it), 1) }.single().contains(""""nonce":"n-1""""))

        val holder = AppSigner(ByteArray(32) { 3 })
        val single = issuance.getCredentialWithDpop(tokens, CredentialType.SdJwt, listOf(SecureSubject.withSigner(holder)), false)
        assertTrue(claims(single.credentials()[0]).contains(""""cnf":{"jwk":${holder.publicKeyJwk()}}"""))
        // Two proofs over the token's c_nonce, one for each configuration in the offer.
        assertEquals(2, holder.signed.count { jwtPart(String(it), 1).contains(""""nonce":"${tokens.cNonce}"""") }, "a proof for each configuration")
        val batch = Batch()
        // In BBS batch mode proofs go through Batch; the term-wise credential decodes to JSON
        // containing the pid vct.
        val bbs = issuance.getBatchCredentialsWithDpop(tokens, CredentialType.Bbs, listOf(SecureSubject.withSigner(holder)), batch, false)
        assertTrue(bbsJson((bbs.credentials()[0] as CredentialResult.CredentialType).v1.credential.let { (it as CredentialFormat.BbsTermWise).v1 })!!.contains("urn:pid:1"))
        assertEquals(2, batch.asked.size, "one proof for each configuration")
        assertEquals(2, issuance.supplementIssuance(tokens, 1u, null, factory, false).subjects().size)
        // Supplementing adds two keys to the two from finalizeIssuance: four in all.
        assertEquals(4, factory.signers.size)

        // A refresh yields a new access token but keeps the DPoP key binding.
        val refreshed = issuance.refreshToken(tokens, null, null, null, null)
        assertNotEquals(tokens.accessToken, refreshed.accessToken)
        assertContentEquals(tokens.dpopKeyReference, refreshed.dpopKeyReference)
        // Polling with the deferred code yields the mdl credential, bound to signers[1], the key
        // created for mdl during finalization.
        val polled = issuance.pollDeferredCredentials(refreshed, deferred.transactionCode).credentials().single()
        val mdoc = mdocAsJsonRepresentation(((polled as CredentialResult.CredentialType).v1.credential as CredentialFormat.Mdoc).v1)!!
        assertTrue(mdoc.contains(""""docType":"org.iso.18013.5.1.mDL"""") && mdoc.contains(Json.encodeToString(factory.signers[1].publicKeyJwk())), mdoc)
    }

    @Test
    fun badOffersAndEarlyStepsComeBackAsTheDeclaredErrors() = runBlocking<Unit> {
        // A cut-off offer JSON fails as AgentParse wrapping Issuer wrapping Generic with a reason.
        val notJson = assertFailsWith<ApiException.AgentParse> { getAgentInfoFromScheme(link("{\"credential_issuer\":")) }
        val reason = assertIs<IssuerParseException.Generic>(assertIs<AgentParseException.Issuer>(notJson.v1).v1)
        assertEquals("the credential offer is not a JSON object", reason.v1)
        // A bare host without a scheme is rejected as an issuer URL.
        assertFailsWith<ApiException.AgentParse> { getAgentInfoFromIssuer("issuer.example") }

        // initIssuance starts without metadata, so no issuer is known until an offer is
        // initialized.
        val issuance = Oid4VciIssuance.initIssuance(OidcSettings("https://wallet.example/cb", "wallet-1", null), backend, AppSigner(ByteArray(32) { 4 }))
        assertEquals("no issuer yet", (assertFailsWith<ApiException.Generic> { issuance.getIssuerUrl() }.v1 as GenericException.Parse).reason)
        // An offer without configuration ids is refused when the auth type is asked for.
        val noIds = assertFailsWith<ApiException.AgentParse> { issuance.getCredentialOfferAuthType(link("""{"credential_issuer":"$issuer"}""")) }
        assertEquals("the credential offer names no credential_configuration_ids", ((noIds.v1 as AgentParseException.Issuer).v1 as IssuerParseException.Generic).v1)

        // A DPoP request before the token request: the issuer refuses it.
        val step = issuance.initializeIssuanceWithCredentialOfferJson(preAuthorized, null, false, null, null, null, null, null)
        // The pre-authorized offer asks for its 4-digit code before any token exists.
        assertEquals(AuthorizationStep.EnterTransactionCode(true, 4uL, "by mail"), step)
        // Tokens with no access token and an empty key reference come back as a Network error
        // carrying status 401 and the body.
        val early = assertFailsWith<ApiException.Generic> {
            issuance.getCredentialWithDpop(DeviceBoundTokens(null, null, null, ByteArray(0)), CredentialType.SdJwt, listOf(SecureSubject.withSigner(AppSigner(ByteArray(32)))), true)
        }
        val refusal = assertIs<GenericException.Network>(early.v1)
        assertEquals(401.toUShort(), refusal.status)
        assertTrue(refusal.body.contains("no access token: a DPoP request comes after the token request"), refusal.body)

        // 12a4 fails with InvalidTransactionCode; the same issuance then finalizes with 1234 and
        // issues just pid.
        val wrongCode = assertFailsWith<ApiException.Credential> { issuance.finalizeIssuance(null, "12a4", 1u, Factory(), null, null, true, true) }
        assertIs<CredentialException.InvalidTransactionCode>(wrongCode.v1)
        val issued = issuance.finalizeIssuance(null, "1234", 1u, Factory(), null, null, true, true)
        assertTrue(claims(issued.credentials().single()).contains(""""vct":"pid""""), "named by the offer's configuration")
        // After finalizing, the metadata the issuance holds includes the issuer's token endpoint.
        assertEquals("$issuer/token", issuance.getOidcMetadata().authorizationServerMetadata.tokenEndpoint)
    }
}
