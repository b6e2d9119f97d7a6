/*
 * Runs an OpenID4VP presentation against a signed request built in the test. The request JWT is
 * parsed into metadata and its presentation definition is matched against two stored credentials.
 * The match is answered with a vp_token, a proximity response and an encrypted submission. The
 * SD-JWT has three disclosures, and the expected output keeps only those for the matched paths, so
 * matching decides which disclosures leave. The second test checks that malformed JWTs, missing
 * fields, wildcard paths and expired credentials give the declared errors or no match.
 */
package uniffi.kapun_wallet_rust

import java.util.Base64
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import uniffi.kapun_util_rust.Value
import uniffi.kapun_util_rust.ValuePolySerializer
import uniffi.runtime.InternalException
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** A verifier's request the test writes, matched against stored credentials and presented. */
class PresentationHelpersTest {
    /**
     * Compact JWT from the given header and payload with a fixed one-byte signature segment.
     */
    private fun jwt(header: String, payload: String) = "${b64url(header.toByteArray())}.${b64url(payload.toByteArray())}.${b64url(byteArrayOf(7))}"
    private fun json(text: String) = Json.parseToJsonElement(text).jsonObject

    /**
     * Placed in the header's x5c; expected back unchanged as the verifier's one-element trust
     * chain.
     */
    private val certificate = byteArrayOf(0x30, 3, 1, 2, 3)
    /**
     * Three fields: given_name required, city by either of two paths, age optional.
     */
    private val request = """{"client_id":"x509_san_dns:verifier.example","client_metadata":{"client_name":"Verifier"},"nonce":"n-7",""" +
        """"state":"s-7","presentation_definition":{"id":"pd-1","input_descriptors":[{"id":"pid","constraints":{"fields":""" +
        """[{"path":["$.given_name"]},{"path":["$.city","$.address.city"]},{"path":["$.age"],"optional":true}]}}]}}"""
    /**
     * x5c holds standard padded Base64, unlike the base64url JWT segments.
     */
    private val requestJwt = jwt("""{"alg":"ES256","x5c":["${Base64.getEncoder().encodeToString(certificate)}"]}""", request)

    // An SD-JWT with disclosures for given_name, nationality and address, and a JSON credential.
    private val issuerJwt = jwt("""{"alg":"ES256"}""", """{"iss":"https://issuer.example"}""")
    /**
     * Each disclosure is base64url of a JSON array of salt, name and value; address holds an
     * object with city.
     */
    private val disclosures = listOf(""""given_name","Alice"""", """"nationality","AT"""", """"address",{"city":"Graz"}""")
        .map { b64url("""["salt",$it]""".toByteArray()) }
    /**
     * Each disclosure is followed by a tilde, so the string ends in ~ and carries no key binding
     * yet.
     */
    private val sdJwt = "$issuerJwt~" + disclosures.joinToString("") { "$it~" }
    // What goes out: the disclosures of the claims the matched paths name ($.given_name, $.address.city).
    private val presented = "$issuerJwt~${disclosures[0]}~${disclosures[2]}~"
    /**
     * The first credential lacks given_name, so only the SD-JWT one satisfies every required
     * field.
     */
    private val stored = listOf(
        VerifiableCredential(1, 9, "email", "{}", """{"credentialSubject":{"email":"a@example.org"},"address":{"city":"Graz"}}"""),
        VerifiableCredential(2, 9, "pid", "{}", sdJwt),
    )

    @Test
    fun aRequestIsMatchedAndPresented() = runBlocking<Unit> {
        // Yields the decoded payload, the JWT itself, and agent info from client_metadata and the
        // client_id's DNS name.
        val metadata = initializeProximity(requestJwt)
        assertEquals(Json.decodeFromString(ValuePolySerializer, request), metadata.authorizationRequest)
        assertEquals(requestJwt, metadata.originalJwt)
        assertEquals("Verifier" to "verifier.example", metadata.agentInfo.name to metadata.agentInfo.domain)
        assertContentEquals(certificate, (metadata.agentInfo.type as AgentType.Verifier).trustChain.single())
        // The link's own client_id x does not override the request carried in the JWT.
        assertEquals(metadata.authorizationRequest, parsePresentationOffer("openid4vp://?client_id=x&request=$requestJwt").authorizationRequest)

        val definition = (metadata.authorizationRequest as Value.Object).value.getValue("presentation_definition")
        // The outer list has one entry per input descriptor and the inner list the credentials
        // matching it; here both hold one.
        val chosen = getMatchingCredentialsWithDifPex(definition, stored, null).single().single()
        assertEquals(stored[1], chosen.credential)
        // The optional age path is absent and left out; city is found through the second path.
        assertEquals(mapOf("$.given_name" to "Alice", "$.address.city" to "Graz"), chosen.values)
        assertEquals("""{"id":"pid","format":"vc+sd-jwt","path":"$"}""", chosen.descriptorMap)

        // The key-binding JWT over the request's nonce and client, signed by the holder's signer.
        val holder = AppSigner(ByteArray(32) { 5 })
        // The key-binding claims checked below take their nonce from the request (n-7), not from
        // the fourth argument.
        val vpToken = getDifPexVpToken(metadata.authorizationRequest, chosen, SecureSubject.withSigner(holder), "mdoc-n")
        val kb = vpToken.removePrefix(presented)
        // The token must be the presented SD-JWT followed by a three-part key-binding JWT.
        assertTrue(vpToken.startsWith(presented) && kb.count { it == '.' } == 2, vpToken)
        val kbClaims = json(jwtPart(kb, 1))
        assertEquals("n-7" to "x509_san_dns:verifier.example", kbClaims["nonce"]!!.jsonPrimitive.content to kbClaims["aud"]!!.jsonPrimitive.content)
        // sd_hash is unpadded base64url of SHA-256 over the presented string, trailing tilde
        // included.
        assertEquals(b64url(sha256(presented.toByteArray())), kbClaims["sd_hash"]!!.jsonPrimitive.content)
        // The key-binding signature is the holder's signature over header.payload.
        assertEquals(b64url(holder.signatureOf(kb.substringBeforeLast('.').toByteArray())), kb.substringAfterLast('.'))

        // The response is JSON bytes holding vp_token, presentation_submission and the request's
        // state.
        val response = json(String(presentCredentialWithProximity(metadata.authorizationRequest, chosen, SecureSubject.withSigner(holder))))
        assertTrue(response["vp_token"]!!.jsonPrimitive.content.startsWith(presented))
        val submission = response["presentation_submission"]!!.jsonObject
        assertEquals("pd-1", submission["definition_id"]!!.jsonPrimitive.content)
        assertEquals(json(chosen.descriptorMap), submission["descriptor_map"]!!.jsonArray.single())
        assertEquals("s-7", response["state"]!!.jsonPrimitive.content)

        // Dot names, bracket names and numeric indexes become a JSON array of path elements in
        // order.
        assertEquals("""["address","city",0]""", getDisclosurePath("$.address['city'][0]"))
        val jwe = encryptSubmission(Value.String(vpToken), Json.decodeFromString(ValuePolySerializer, submission.toString()), "mdoc-n",
            byteArrayOf(1, 2), "s-7", Json.decodeFromString(ValuePolySerializer, """{"authorization_encrypted_response_enc":"A128GCM"}""")).split('.')
        // The string and byte inputs appear in the JWE header as base64url apu and apv.
        assertEquals(json("""{"alg":"ECDH-ES","enc":"A128GCM","apu":"${b64url("mdoc-n".toByteArray())}","apv":"${b64url(byteArrayOf(1, 2))}"}"""), json(jwtPart(jwe.joinToString("."), 0)))
        // The test decodes segment index 3 of the JWE directly to JSON holding vp_token and state.
        assertEquals(vpToken to "s-7", json(String(Base64.getUrlDecoder().decode(jwe[3]))).let { it["vp_token"]!!.jsonPrimitive.content to it["state"]!!.jsonPrimitive.content })
    }

    @Test
    fun badRequestsComeBackAsTheDeclaredErrors() = runBlocking<Unit> {
        val notJwt = assertFailsWith<ApiException.AgentParse> { initializeProximity("not a request") }
        // A string without two dots fails as TokenInvalid under Verifier.
        assertEquals("the JWT has not three dot-separated parts", assertIs<VerifierParseException.TokenInvalid>((notJwt.v1 as AgentParseException.Verifier).v1).v1)
        val noClient = assertFailsWith<ApiException.AgentParse> { parsePresentationOffer(jwt("{}", """{"nonce":"n"}""")) }
        assertEquals("the request has no client_id", ((noClient.v1 as AgentParseException.Verifier).v1 as VerifierParseException.TokenInvalid).v1)

        // An empty definition is refused as a Parse error.
        val noDescriptors = assertFailsWith<ApiException.Generic> { getMatchingCredentialsWithDifPex(Value.Object(emptyMap()), stored, null) }
        assertEquals("the presentation definition has no input_descriptors", (noDescriptors.v1 as GenericException.Parse).error.message)
        val wildcard = Json.decodeFromString(ValuePolySerializer, """{"input_descriptors":[{"id":"x","constraints":{"fields":[{"path":["$.a[*]"]}]}}]}""")
        // A path with a [*] wildcard is refused.
        assertFailsWith<ApiException.Generic> { getMatchingCredentialsWithDifPex(wildcard, stored, null) }
        val expired = VerifiableCredential(3, 9, "old", "{}", """{"given_name":"Bob","address":{"city":"Linz"},"exp":100}""")
        val definition = (Json.decodeFromString(ValuePolySerializer, request) as Value.Object).value.getValue("presentation_definition")
        // exp 100 checked at time 200 drops the credential, leaving an empty list for the one
        // descriptor.
        assertEquals(listOf(emptyList()), getMatchingCredentialsWithDifPex(definition, listOf(expired), kotlin.time.Instant.fromEpochSeconds(200)))

        // A name without a leading $ is refused with InternalException rather than an
        // ApiException.
        assertEquals("\"given_name\" is not a JSONPath of names and indexes", assertFailsWith<InternalException> { getDisclosurePath("given_name") }.message)
    }
}
