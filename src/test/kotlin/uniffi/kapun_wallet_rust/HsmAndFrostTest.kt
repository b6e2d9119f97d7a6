/*
 * Exercises the core's HSM and FROST signers through app-side callbacks: AppPin counts PIN
 * requests, AppKeyMaterial supplies an AES key and nonce, and AppPassphrase supplies the FROST
 * passphrase. The Hsm test runs in a fixed order. Before register there is no attestation or proof
 * of possession. It then registers, signs, signs batches, changes its PIN and continues on the Hsm
 * that changePin returns. The FROST test signs, verifies, restores from a backup and wraps the
 * signer in a FrostHsm. The last test checks that failures arrive as the declared ApiException
 * variant wrapping the inner error.
 */
package uniffi.kapun_wallet_rust

import kotlinx.coroutines.runBlocking
import uniffi.runtime.InternalException
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The app's PIN entry, counting how often the core asks for the PIN. */
private class AppPin(private val pin: String) : EnterPin {
    /**
     * Incremented on each pin() call; tests read it before and after an operation to count how
     * often the core requested the PIN.
     */
    var asked = 0
    override fun pin(): ByteArray = pin.toByteArray().also { asked++ }
}

private class AppKeyMaterial(private val key: ByteArray) : AesKeyMaterial {
    override fun getKey() = key
    /**
     * The same key array is returned on each call, and the nonce is its first 12 bytes, because
     * copyOf(12) truncates: a 32-byte key of sevens gives 12 sevens.
     */
    override fun getNonce() = key.copyOf(12)
}

/**
 * A FrostHsm given the wrong passphrase fails at register, as the end of the FROST test shows.
 */
private class AppPassphrase(private val passphrase: String) : EnterPassphrase {
    override fun passphrase() = passphrase
}

class HsmAndFrostTest {
    /**
     * Embedded in the not-registered error message checked in the last test.
     */
    private val server = "https://hsm.example"
    private val email = "erika@example.com"
    private val message = "to be signed".toByteArray()

    @Test
    fun hsmRegistersSignsInBatchesAndChangesItsPin() = runBlocking<Unit> {
        val pin = AppPin("1234")
        val keys = AppKeyMaterial(ByteArray(32) { 7 })
        val device = AppSigner(ByteArray(32) { 1 })
        val hsm = Hsm(pin, device, keys, server)
        // Before register both getters yield null rather than throwing.
        assertNull(hsm.getWalletAttestation())
        assertNull(hsm.generatePop("wallet", "https://issuer.example", null))

        val registration = hsm.register()
        // register stores the attestation it returns, so the getter reports the same JWT
        // afterwards.
        assertEquals(hsm.getWalletAttestation(), registration.walletAttestation)
        val claims = jwtPart(registration.walletAttestation, 1)
        // The payload must name the registration UUID as sub and hold the base64url of the 32
        // bytes after the first byte of the public key.
        assertTrue(claims.contains(""""sub":"${registration.uuid}"""") && claims.contains(b64url(registration.pubKey.copyOfRange(1, 33))), claims)
        val signature = hsm.sign(message)
        // Each HSM request is signed with the app's device signer, and the bytes it signs end with
        // the message itself.
        assertTrue(device.signed.last().endsWith(message), "the device key signs each request")

        val batch = hsm.batchKeys()
        assertEquals(3, batch.keys.map { it.keyId }.distinct().size)
        val one = batch.keys.map { hsm.signBatchOne(it.keyId, message) }
        // Signing key by key must equal signBatchAll over three copies of the message, so the
        // order of batch.keys matches the batch order; lists are compared because ByteArray
        // equality is by reference.
        assertEquals(one.map { it.toList() }, hsm.signBatchAll(List(3) { message }).map { it.toList() })
        assertNotEquals(one[0].toList(), one[1].toList())

        val newPin = AppPin("9999")
        // Snapshot of the old PIN's counter, so the check below proves changePin asked for it
        // exactly once.
        val asked = pin.asked
        val changed = hsm.changePin(newPin, keys)
        assertEquals(asked + 1, pin.asked, "the current PIN authorizes the change")
        assertEquals(1, newPin.asked)
        // The old instance still presents the old PIN, which now fails; the message names the
        // operation and the registration UUID.
        val wrongPin = assertFailsWith<ApiException.Hsm> { hsm.sign(message) }
        assertIs<HsmException.WrongPin>(wrongPin.v1)
        assertEquals("sign: wrong PIN for ${registration.uuid}", wrongPin.v1.message)
        hsm.close() // the new Hsm signs on with its own clone of the device signer's handle
        // The new Hsm keeps the signing key: its signature equals the one taken before the change.
        assertContentEquals(signature, changed.sign(message))

        val refreshed = changed.refreshWalletAttestation().walletAttestation
        // Refreshing yields a new attestation, which the getter then returns.
        assertNotEquals(registration.walletAttestation, refreshed)
        assertEquals(refreshed, changed.getWalletAttestation())
        // The arguments are issuer, audience and an optional nonce; iss and nonce must appear in
        // the payload.
        val pop = jwtPart(changed.generatePop("wallet", "https://issuer.example", "n-1")!!, 1)
        assertTrue(pop.contains(""""iss":"wallet"""") && pop.contains(""""nonce":"n-1""""), pop)
    }

    @Test
    fun frostSignaturesVerifyAndSurviveABackup() = runBlocking<Unit> {
        // With 3u and 3u construction fails, as the last test checks.
        val signer = FrostSigner(2u, 3u, email)
        // Signing with the passphrase also seals the passphrase split; reading it before any
        // signing throws.
        val signature = signer.sign(message, "correct horse", email)
        signer.verify(message, signature)
        // A one-letter change makes verify throw FrostException.Generic directly, not wrapped in
        // ApiException.
        val tampered = assertFailsWith<FrostException.Generic> { signer.verify("to be signeD".toByteArray(), signature) }
        assertEquals("the signature does not verify for this message", tampered.message)
        assertIs<FrostException.WrongPassphrase>(assertFailsWith<FrostException> { signer.sign(message, "wrong", email) })
        // The JWK carries the base64url of bytes 33 to 64 of the public key.
        assertTrue(signer.publicKeyAsJwk.contains(b64url(signer.publicKey.copyOfRange(33, 65))))

        val backup = signer.backupPayload
        // Two splits are backed up, identified by the single bytes 1 and 2.
        assertEquals(listOf(1, 2), backup.splits.map { it.identifier.single().toInt() })
        // Rebuilding from the two splits, the passphrase split and the public key package must
        // reproduce the same signature bytes.
        val restored = FrostSigner.fromPackages(backup.splits, backup.passphraseSplit, backup.pubKeyPackage)
        assertContentEquals(signature, restored.sign(message, "correct horse", email))

        val hsm = FrostHsm(server, email, AppPassphrase("correct horse"), signer)
        val registration = hsm.register()
        // Registration reports the wrapped signer's own public key.
        assertContentEquals(signer.publicKey, registration.pubKey)
        assertContentEquals(signature, hsm.sign(message))
        assertTrue(jwtPart(hsm.generatePop("wallet", "https://issuer.example")!!, 1).contains(""""aud":"https://issuer.example""""))
        val locked = FrostHsm(server, email, AppPassphrase("battery staple"), signer)
        // A wrong passphrase surfaces at register, inside ApiException.Frost.
        assertIs<FrostException.WrongPassphrase>(assertFailsWith<ApiException.Frost> { locked.register() }.v1)
    }

    @Test
    fun errorsComeBackAsTheDeclaredVariant() = runBlocking<Unit> {
        val tooFew = assertFailsWith<FrostException.Generic> { FrostSigner(3u, 3u, email) }
        assertTrue(tooFew.message!!.endsWith("got 3 of 3"), tooFew.message)
        assertEquals(
            "the passphrase split is not sealed yet: sign with a passphrase first",
            assertFailsWith<InternalException> { FrostSigner(2u, 3u, email).passphraseSplit }.message,
        )

        val unregistered = Hsm(AppPin("1234"), AppSigner(ByteArray(32)), AppKeyMaterial(ByteArray(32)), server)
        val notRegistered = assertFailsWith<ApiException.Hsm> { unregistered.sign(message) }
        assertEquals("sign: not registered at $server, call register first", notRegistered.v1.message)
        val refusing = Hsm(AppPin("1234"), AppSigner(ByteArray(32), SigningException.FailedToSign()), AppKeyMaterial(ByteArray(32)), server)
        // The device signer's own FailedToSign comes back as the same variant inside
        // ApiException.Signing.
        assertIs<SigningException.FailedToSign>(assertFailsWith<ApiException.Signing> { refusing.register() }.v1)

        // A live handle of another type, used as an Hsm.
        val notAnHsm = Hsm(UniffiWithHandle, FrostSigner(2u, 3u, email).uniffiCloneHandle())
        // Construction from the foreign handle succeeds; the mismatch surfaces only on first use,
        // as a Parse error.
        val unknown = assertIs<GenericException.Parse>(assertFailsWith<ApiException.Generic> { notAnHsm.batchKeys() }.v1)
        assertTrue(unknown.error.message!!.startsWith("unknown Hsm handle"), unknown.error.message)
    }
}

/**
 * True when suffix is no longer than the array and equals its last bytes; an empty suffix always
 * matches.
 */
private fun ByteArray.endsWith(suffix: ByteArray) = size >= suffix.size && copyOfRange(size - suffix.size, size).contentEquals(suffix)
