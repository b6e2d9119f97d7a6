/*
 * Tests WalletBackend through AppSigner values, each built from a 32-byte secret, that supply a
 * key id, a public JWK, signatures and optionally a platform attestation. Tokens the backend
 * returns are checked as text, segment by segment, through jwtPart. The first test covers issuing,
 * keeping and renewing a wallet attestation, the proof-of-possession signature, and a key
 * attestation over two signers. The second covers how a failing signer, empty input and a
 * malformed JWK surface: as an ApiException variant, or as InternalException when a callback
 * throws. Suspend calls run under runBlocking.
 */
package uniffi.kapun_wallet_rust

import kotlinx.coroutines.runBlocking
import uniffi.runtime.InternalException
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class WalletBackendTest {
    private val backend = WalletBackend("https://backend.example")

    @Test
    fun attestationsCarryTheKeysTheAppsSignersGive() = runBlocking<Unit> {
        val app = AppSigner(ByteArray(32) { 3 }, attestation = "platform-attestation")
        val attestation = backend.getWalletAttestation(app)!!
        val claims = jwtPart(attestation, 1)
        // The public JWK is embedded as a raw JSON object under cnf, not as a quoted string.
        assertTrue(claims.contains(""""sub":"${app.keyId()}"""") && claims.contains(""""cnf":{"jwk":${app.publicKeyJwk()}}"""), claims)
        // A second call for the same signer returns the identical token.
        assertEquals(attestation, backend.getWalletAttestation(app), "the backend keeps what it issued")
        val renewed = backend.getNewWalletAttestation(app)!!
        // Renewal issues a different token and replaces the kept one, so the plain getter now
        // returns the renewed token.
        assertNotEquals(attestation, renewed)
        assertEquals(renewed, backend.getWalletAttestation(app))

        // The PoP is signed by the app's signer over the JWT's signing input.
        val pop = backend.generateWalletAttestationPop(app, "wallet", "https://issuer.example", "n-1")
        val input = pop.substringBeforeLast('.')
        // The signature segment must equal base64url of the signer's signature over the
        // header.payload bytes.
        assertEquals(b64url(app.signatureOf(input.toByteArray())), pop.substringAfterLast('.'))
        assertTrue(jwtPart(pop, 0).contains(""""alg":"ES256""""))
        assertTrue(jwtPart(pop, 1).contains(""""nonce":"n-1""""))

        val own = SoftwareKeyPair().asNativeSigner()
        // The key attestation covers the app signer and a software key pair, with nonce c-1 and
        // one storage level.
        val keyAttestation = jwtPart(backend.getKeyAttestation("c-1", null, listOf("iso_18045_high"), emptyList(), listOf(app, own))!!, 1)
        // Keys appear in the order the signers were passed.
        assertTrue(keyAttestation.contains(""""attested_keys":[${app.publicKeyJwk()},${own.publicKeyJwk()}]"""), keyAttestation)
        assertTrue(keyAttestation.contains(""""key_storage":["iso_18045_high"]""") && keyAttestation.contains(""""nonce":"c-1""""))
        // The array holds only the app's attestation, so the software signer adds no entry.
        assertTrue(keyAttestation.contains(""""key_attestations":["platform-attestation"]"""))
    }

    @Test
    fun errorsComeBackAsTheDeclaredVariant() = runBlocking<Unit> {
        val refusing = AppSigner(ByteArray(32), SigningException.InvalidSecret())
        val refused = assertFailsWith<ApiException.Signing> { backend.generateWalletAttestationPop(refusing, "wallet", "https://issuer.example", null) }
        assertIs<SigningException.InvalidSecret>(refused.v1)
        // The signer here would refuse, yet the error is Generic, so the empty clientId is
        // rejected before any signing.
        val noClient = assertFailsWith<ApiException.Generic> { backend.generateWalletAttestationPop(refusing, "", "https://issuer.example", null) }
        assertEquals("clientId is empty", (noClient.v1 as GenericException.Parse).error.message)
        val noKeys = assertFailsWith<ApiException.Generic> { backend.getKeyAttestation(null, null, emptyList(), emptyList(), emptyList()) }
        assertEquals("keys is empty", (noKeys.v1 as GenericException.Parse).error.message)

        val notJson = AppSigner(ByteArray(32), jwk = { "EC P-256" })
        assertIs<GenericException.Parse>(assertFailsWith<ApiException.Generic> { backend.getWalletAttestation(notJson) }.v1)
        // A JWK callback that throws is not mapped to ApiException; the test expects
        // InternalException, with the callback name and the exception's toString in its message.
        val broken = AppSigner(ByteArray(32), jwk = { throw IllegalStateException("no key in the keystore") })
        val panic = assertFailsWith<InternalException> { backend.getNewWalletAttestation(broken) }
        assertEquals("NativeSigner.publicKeyJwk failed: java.lang.IllegalStateException: no key in the keystore", panic.message)
    }
}
