/*
 * Checks core settings and test helpers of the native bindings. signWithTestIssuerKey should bind
 * claims to a holder key and reject bad keys or claims. The proxy settings should refuse an empty
 * address. setTrust should decide the client_id in the request made by startTestPresentation.
 */
package uniffi.kapun_wallet_rust

import kotlinx.coroutines.runBlocking
import uniffi.runtime.InternalException
import java.util.Base64
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class CoreSettingsTest {
    /**
     * Decodes one dot-separated segment of the part before the first '~': 0 is the header, 1 the
     * payload, 2 the signature.
     */
    private fun part(jwt: String, index: Int) = String(Base64.getUrlDecoder().decode(jwt.substringBefore('~').split('.')[index]))

    @Test
    fun testIssuerBindsTheClaimsToTheHolderKey() {
        // 65 bytes with a leading 4, the uncompressed P-256 point layout; bytes 1 to 32 are the x
        // coordinate the payload check looks for.
        val holderKey = ByteArray(65) { (it * 7).toByte() }.also { it[0] = 4 }
        val credential = signWithTestIssuerKey(holderKey, """{"given_name":"Erika"}""")
        val payload = part(credential, 1)
        // The claims keep their order, and cnf is appended after them.
        assertTrue(payload.startsWith("""{"given_name":"Erika","cnf":{"jwk":{"kty":"EC","crv":"P-256","""), payload)
        assertTrue(payload.contains(Base64.getUrlEncoder().withoutPadding().encodeToString(holderKey.copyOfRange(1, 33))))
        // Another claim set gives another signature.
        val other = signWithTestIssuerKey(holderKey, """{"given_name":"Max"}""")
        assertTrue(credential.substringBefore('~').split('.')[2] != other.substringBefore('~').split('.')[2])
        // A 33-byte key is rejected.
        assertFailsWith<InternalException> { signWithTestIssuerKey(holderKey.copyOf(33), "{}") }
        // A JSON array and invalid JSON fail with the same message.
        for (claims in listOf("[1]", "{oops}")) {
            assertEquals("claims are not a JSON object", assertFailsWith<InternalException> { signWithTestIssuerKey(holderKey, claims) }.message)
        }
        // Leading whitespace before the claims object is accepted.
        assertTrue(part(signWithTestIssuerKey(holderKey, " {\"member\":\"Rosa\"}"), 1).startsWith("{\"member\":\"Rosa\",\"cnf\":"))
    }

    @Test
    fun trustAndProxySettingsShapeTheTestPresentation() = runBlocking {
        setProxy("127.0.0.1", 8080u)
        unsetProxy()
        assertEquals("proxy address is empty", assertFailsWith<InternalException> { setProxy("", 1u) }.message)
        // With a trusted verifier URL set, it becomes the client_id. After clearing the trust, the
        // client_id is test-verifier. The nonce differs between the two starts.
        setTrust(listOf(byteArrayOf(1, 2)), listOf("https://verifier.example"))
        val first = part(startTestPresentation(), 1)
        assertTrue(first.contains(""""client_id":"https://verifier.example""""), first)
        setTrust(emptyList(), emptyList())
        val second = part(startTestPresentation(), 1)
        assertTrue(second.contains(""""client_id":"test-verifier""""), second)
        assertTrue(first.substringAfter("nonce") != second.substringAfter("nonce"))
    }
}
