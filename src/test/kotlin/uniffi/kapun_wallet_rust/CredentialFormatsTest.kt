/*
 * Builds inputs by hand and feeds them to the native core's parsers: an SD-JWT, a small CBOR mdoc,
 * BBS payloads, an EC point and issuer metadata. The first test checks the JSON or bytes each
 * parser returns. The others check that broken input gives parse errors naming the faulty part, or
 * null from the functions that return null.
 */
package uniffi.kapun_wallet_rust

import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import uniffi.kapun_util_rust.Value
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNull

/**
 * SD-JWT, mdoc, BBS, EC key and issuer metadata, read by the native core from input made here.
 */
class CredentialFormatsTest {
    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    private fun b64(text: String) = b64(text.toByteArray())
    private fun json(text: String) = Json.parseToJsonElement(text).jsonObject

    // Just enough CBOR for the test's mdoc: heads with arguments below 256.
    private fun head(major: Int, n: Int) =
        if (n < 24) byteArrayOf((major shl 5 or n).toByte()) else byteArrayOf((major shl 5 or 24).toByte(), n.toByte())
    /**
     * A text item is a major-3 head followed by the UTF-8 bytes. docType has 7 bytes, so its head
     * is the single byte 3 shl 5 or 7 = 103.
     */
    private fun text(s: String) = s.toByteArray().let { head(3, it.size) + it }
    private fun bytes(b: ByteArray) = head(2, b.size) + b
    private fun array(vararg items: ByteArray) = items.fold(head(4, items.size), ByteArray::plus)
    /**
     * Entries are passed flat as key, value, key, value, so the head counts half of them.
     */
    private fun map(vararg entries: ByteArray) = entries.fold(head(5, entries.size / 2), ByteArray::plus)

    private val jwt = "${b64("""{"alg":"ES256"}""")}.${b64("""{"iss":"https://issuer.example","_sd":["x"]}""")}.${b64(byteArrayOf(1, 2, 3))}"
    private val cose = byteArrayOf(0xA1.toByte(), 1, 0x26)
    /**
     * head(0, 4) is the unsigned integer 4 used as a map key, which comes back as the JSON key
     * "4".
     */
    private val issuerAuth = array(bytes(cose), map(head(0, 4), bytes("kid".toByteArray())), bytes(byteArrayOf(9)))
    /**
     * head(1, 6) is a CBOR negative integer, read as -1 - 6 = -7, the digestID expected later.
     */
    private val item = map(text("digestID"), head(1, 6), text("elementIdentifier"), text("age_over_18"), text("elementValue"), byteArrayOf(0xF5.toByte()))
    /**
     * The namespace item is embedded as a byte string after two prefix bytes, and the parser
     * output shows it expanded into an object.
     */
    private val mdoc = map(
        text("docType"), text("org.iso.18013.5.1.mDL"),
        text("issuerSigned"), map(
            text("nameSpaces"), map(text("org.iso.18013.5.1"), array(byteArrayOf(0xD8.toByte(), 24) + bytes(item))),
            text("issuerAuth"), issuerAuth,
        ),
    )

    /**
     * Unwraps ApiException.Generic to its Parse cause and returns it for the message checks.
     */
    private fun parseError(block: () -> Unit) =
        assertIs<GenericException.Parse>(assertFailsWith<ApiException.Generic>(block = block).v1)

    /**
     * explicitNulls = false lets nullable fields missing from the JSON decode as null.
     */
    private fun metadata(issuerMetadata: Value) = OidcMetadata(
        issuerMetadata,
        Json { explicitNulls = false }.decodeFromString<AuthorizationServerMetadata>(
            """{"issuer":"https://auth.example","require_pushed_authorization_requests":false,"first_party_usage":false}""",
        ),
    )

    @Test
    fun eachFormatIsReadFromItsEncoding() {
        val disclosures = listOf("""["s1","given_name","Alice"]""", """["s2","address",{"city":"Graz"}]""").map(::b64)
        // The JWT is repeated after the disclosures; getJwt must return the whole input unchanged.
        val sdJwt = "$jwt~${disclosures.joinToString("~")}~$jwt"
        val parsed = SdJwt(sdJwt)
        assertEquals(sdJwt, parsed.getJwt())
        // The disclosed claims are merged into the payload, including the nested address object.
        val claims = json(parsed.getJson())
        assertEquals("https://issuer.example", claims["iss"]!!.jsonPrimitive.content)
        assertEquals("Alice", claims["given_name"]!!.jsonPrimitive.content)
        assertEquals("Graz", claims["address"]!!.jsonObject["city"]!!.jsonPrimitive.content)
        // Property values are JSON text, so a string value keeps its quotes.
        assertEquals(
            mapOf("given_name" to "\"Alice\"", "address" to """{"city":"Graz"}"""),
            parsed.getProperties().associate { it.key() to it.value() },
        )

        val doc = json(mdocAsJsonRepresentation(b64(mdoc))!!)
        assertEquals("org.iso.18013.5.1.mDL", doc["docType"]!!.jsonPrimitive.content)
        val signed = doc["issuerSigned"]!!.jsonObject
        val element = signed["nameSpaces"]!!.jsonObject["org.iso.18013.5.1"]!!.jsonArray[0].jsonObject
        assertEquals(json("""{"digestID":-7,"elementIdentifier":"age_over_18","elementValue":true}"""), element)
        val auth = signed["issuerAuth"]!!.jsonArray
        // Byte strings come back as base64url text.
        assertEquals(b64(cose), auth[0].jsonPrimitive.content)
        assertEquals(b64("kid"), auth[1].jsonObject["4"]!!.jsonPrimitive.content)
        // getMdocIssuerAuth returns the issuerAuth bytes exactly as encoded.
        assertContentEquals(issuerAuth, getMdocIssuerAuth(VerifiableCredential(1, 2, "mDL", "{}", b64(mdoc))))

        val subject = """{"given_name":"Alice","age":42}"""
        // bbsJson accepts either a bare base64 payload or three dotted parts, reading the middle
        // one.
        assertEquals(subject, bbsJson(b64(subject)))
        assertEquals(subject, bbsJson("${b64("{}")}.${b64(subject)}.${b64(byteArrayOf(7))}"))

        val point = byteArrayOf(4) + ByteArray(32) { it.toByte() } + ByteArray(32) { (it + 32).toByte() }
        val jwk = json(bytesToEcJwk(point)!!)
        assertEquals(listOf("EC", "P-256", b64(point.copyOfRange(1, 33)), b64(point.copyOfRange(33, 65))),
            listOf("kty", "crv", "x", "y").map { jwk[it]!!.jsonPrimitive.content })

        val issuerMetadata = Value.Object(mapOf("credential_issuer" to Value.String("https://issuer.example/pid")))
        assertEquals("https://issuer.example/pid", getIssuer(metadata(issuerMetadata)))
    }

    @Test
    fun malformedSdJwtsAndMdocsAreParseErrorsThatNameThePart() {
        // Pairs each malformed SD-JWT with a word its error message must contain; every case
        // shares the reason invalid SD-JWT.
        for ((input, part) in listOf(
            "only.two" to "three dot-separated parts",
            "!!.${b64("{}")}.sig~" to "header",
            "${b64("{}")}.${b64("[1]")}.sig~" to "payload",
            "$jwt~${b64("""["s1","name","v"]""")}~${b64("[1,2]")}~" to "disclosure 2",
        )) {
            val error = parseError { SdJwt(input) }
            assertEquals("invalid SD-JWT", error.reason)
            assertContains(error.error.message!!, part)
        }

        for ((payload, part) in listOf(
            "%%" to "not base64",
            b64(byteArrayOf(0xA1.toByte(), 0x61)) to "not CBOR",
            b64(map(text("docType"), text("x"))) to "no issuerAuth",
        )) {
            val error = parseError { getMdocIssuerAuth(VerifiableCredential(1, 2, "mDL", "{}", payload)) }
            assertContains(error.error.message!!, part)
        }

        // Metadata without credential_issuer is a parse error that names the missing field.
        val error = parseError { getIssuer(metadata(Value.Object(mapOf("issuer" to Value.String("x"))))) }
        assertContains(error.error.message!!, "credential_issuer")
    }

    @Test
    fun undecodableInputGivesNoResult() {
        // Unlike getMdocIssuerAuth, these functions return null for input they cannot decode.
        assertNull(mdocAsJsonRepresentation("%%"))
        assertNull(mdocAsJsonRepresentation(b64(byteArrayOf(0xA1.toByte(), 0x61))))
        assertNull(bbsJson("%%"))
        assertNull(bbsJson(b64("[1]")))
        // 64 bytes without a prefix and 65 bytes with a leading 2 are both refused.
        assertNull(bytesToEcJwk(ByteArray(64)))
        assertNull(bytesToEcJwk(byteArrayOf(2) + ByteArray(64)))
    }
}
