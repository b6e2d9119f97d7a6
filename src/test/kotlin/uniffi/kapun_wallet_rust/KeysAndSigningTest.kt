/*
 * Provides the shared test helpers (SHA-256, unpadded base64url, JWT part decoding and AppSigner)
 * and checks device signing through an app signer and through the core's own software keys.
 * AppSigner's signature is SHA-256 of its secret followed by the message, so tests can recompute
 * any expected signature. The test expects the core's software signer to produce the same form.
 * The second test covers refused signing, an empty docType, a short private key and a handle of
 * the wrong type.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.InternalException
import java.security.MessageDigest
import java.util.Base64
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

/**
 * The parts are hashed in order as one stream, so sha256(a, b) equals the hash of a followed by b.
 */
internal fun sha256(vararg parts: ByteArray): ByteArray =
    MessageDigest.getInstance("SHA-256").apply { parts.forEach { update(it) } }.digest()

internal fun b64url(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

/** The decoded header (0) or payload (1) of a compact JWT. */
internal fun jwtPart(jwt: String, index: Int) = String(Base64.getUrlDecoder().decode(jwt.split('.')[index]))

/**
 * The app's own signer: SHA-256 over its secret and the message, recording what it was asked to
 * sign; it throws [failure] instead when given one.
 */
internal class AppSigner(
    private val secret: ByteArray,
    private val failure: SigningException? = null,
    private val attestation: String? = null,
    private val jwk: () -> String = { """{"kty":"EC","crv":"P-256","x":"${b64url(secret)}","y":"app"}""" },
) : NativeSigner {
    // Every message passed to signBytes in call order, including those from sign(String); nothing
    // is recorded when failure is set.
    val signed = mutableListOf<ByteArray>()

    // Recomputes what signBytes returns, without recording.
    fun signatureOf(msg: ByteArray) = sha256(secret, msg)

    // Both the key reference and the private key are the raw secret, which tests compare with
    // dpopKeyReference.
    override fun keyReference() = secret
    override fun privateKey() = secret
    override fun sign(msg: String) = signBytes(msg.toByteArray())
    override fun signBytes(msg: ByteArray): ByteArray {
        failure?.let { throw it }
        signed += msg
        return signatureOf(msg)
    }
    // 65 bytes: 4, then SHA-256 of the secret, then SHA-256 of that hash.
    override fun publicKey() = byteArrayOf(4) + sha256(secret) + sha256(sha256(secret))
    // Only the first secret byte enters the id, so secrets sharing a first byte share an id.
    override fun keyId() = "app-key-${secret[0]}"
    override fun jwtHeader() = """{"alg":"ES256"}"""
    override fun alg() = "ES256"
    override fun publicKeyJwk() = jwk()
    override fun privateKeyExportable() = false
    override fun keyAttestation() = attestation
}

class KeysAndSigningTest {
    private val docType = "org.iso.18013.5.1.mDL"
    private val transcript = byteArrayOf(0x83.toByte(), 0xf6.toByte(), 0xf6.toByte(), 1, 2)
    /**
     * The bytes the core is expected to hand a signer: DeviceAuthentication and the docType, each
     * followed by a bar, then the raw transcript.
     */
    private val deviceAuthentication = "DeviceAuthentication|$docType|".toByteArray() + transcript

    @Test
    fun theCoreSignsThroughTheAppsSignerAndItsOwnKeys() {
        val app = AppSigner(ByteArray(32) { it.toByte() })
        // The core signs exactly this construction through the app signer, once.
        assertContentEquals(app.signatureOf(deviceAuthentication), getDeviceSignature(app, docType, transcript))
        assertContentEquals(deviceAuthentication, app.signed.single())

        val privateKey = sha256("a key of the test".toByteArray())
        val own = SoftwareKeyPair.fromPrivateKey(privateKey).asNativeSigner()
        // The software signer is expected to give SHA-256 over its private key and the message,
        // the same form AppSigner uses.
        assertContentEquals(sha256(privateKey, deviceAuthentication), getDeviceSignature(own, docType, transcript))
        assertContentEquals(sha256(privateKey, "text".toByteArray()), own.sign("text"))
        val publicKey = own.publicKey()
        assertEquals(4, publicKey[0].toInt())
        // The JWK's x is bytes 1 to 32 of the public key, and the JWT header embeds the whole JWK.
        assertTrue(own.publicKeyJwk().contains(""""x":"${b64url(publicKey.copyOfRange(1, 33))}""""))
        assertTrue(own.jwtHeader().contains(own.publicKeyJwk()))
        assertContentEquals(privateKey, own.privateKey())
        // Key ids depend only on the private key; two random key pairs get different ids.
        assertEquals(own.keyId(), SoftwareKeyPair.fromPrivateKey(privateKey).asNativeSigner().keyId())
        assertNotEquals(SoftwareKeyPair().asNativeSigner().keyId(), SoftwareKeyPair().asNativeSigner().keyId())
        // A subject keeps the app's handle it took over until it is closed; then the core frees it.
        val handles = FfiConverterTypeNativeSigner.handleMap
        // Inserting and removing an object reveals the next handle number; the test expects the
        // subject's handle at that number plus 2.
        val next = handles.insert(app).also { handles.remove(it) } + 2
        val subject = SecureSubject.withSigner(app)
        assertEquals(app, handles.get(next))
        subject.close()
        // After close, looking up that handle throws InternalException, so the core has released
        // it.
        assertFailsWith<InternalException> { handles.get(next) }
    }

    @Test
    fun errorsComeBackAsTheDeclaredVariant() {
        val refused = assertFailsWith<ApiException.Signing> {
            // A signer throwing InvalidSecret is reported as ApiException.Signing with the same
            // variant.
            getDeviceSignature(AppSigner(ByteArray(32), SigningException.InvalidSecret()), docType, transcript)
        }
        assertIs<SigningException.InvalidSecret>(refused.v1)

        val noDocType = assertFailsWith<ApiException.Generic> { getDeviceSignature(AppSigner(ByteArray(32)), "", transcript) }
        // An empty docType is refused before any signer is called.
        assertEquals("docType is empty", (noDocType.v1 as GenericException.Parse).reason)

        val shortKey = assertFailsWith<ApiException.Generic> { SoftwareKeyPair.fromPrivateKey(ByteArray(5)) }
        // The message gives the required 32 bytes and the actual length.
        assertEquals("a P-256 private key is 32 bytes, not 5", (shortKey.v1 as GenericException.Parse).error.message)

        // A live handle of another type, passed as a signer, is an unknown NativeSigner handle.
        val notASigner = FfiConverterTypeNativeSigner.lift(SoftwareKeyPair().uniffiCloneHandle())
        val unknown = assertFailsWith<ApiException.Generic> { getDeviceSignature(notASigner, docType, transcript) }
        val parse = assertIs<GenericException.Parse>(unknown.v1)
        // reason stays generic, while error.message names the expected handle type.
        assertEquals("unknown handle", parse.reason)
        assertTrue(parse.error.message!!.startsWith("unknown NativeSigner handle"), parse.error.message)
    }
}
