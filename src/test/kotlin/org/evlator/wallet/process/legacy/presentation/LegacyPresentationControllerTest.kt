/*
 * Drives the legacy proximity presentation flow from QR data to the verifier receiving a
 * presentation. startWith initializes the SDK on a context, fetches the controller and database
 * from the Koin context, and seeds one issuer, one identity and the given credentials. Each test
 * sets what VerifierDevice advertises, starts the controller with QR data, then waits on
 * controller.state through await. Where a workflow state offers a continuation, such as credential
 * selection or PIN entry, the test calls it to move the flow on. The cases cover selective
 * disclosure after a PIN retry, a second start with its own storage, and the error and reset
 * paths.
 */
package org.evlator.wallet.process.legacy.presentation

import android.content.Context
import android.content.ContextWrapper
import java.io.File
import java.util.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.evlator.credentials.models.credential.CredentialType
import org.evlator.credentials.models.metadata.KeyMaterialType
import org.evlator.wallet.EvlaTor
import org.evlator.wallet.KapunDatabase
import org.evlator.wallet.di.KapunWalletKoinContext
import org.evlator.wallet.extensions.asErrorState
import org.evlator.wallet.keyvalue.KeyValueEntry
import org.evlator.wallet.keyvalue.KeyValueRepository
import org.evlator.wallet.signing.SigningProvider
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.proximity.VerifierDevice
import uniffi.kapun_wallet_rust.ApiException
import uniffi.kapun_wallet_rust.SigningException
import uniffi.kapun_wallet_rust.SoftwareKeyPair
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertNull

@RunWith(RobolectricTestRunner::class)
class LegacyPresentationControllerTest {
    /**
     * Replaced by every startWith call, so after a second start the tests drive the new
     * controller.
     */
    private lateinit var controller: LegacyPresentationController
    /**
     * The name, uuid and key k1 here match what advertise uses by default, so the verifier is
     * found unless a test changes the key.
     */
    private val qr = "https://verifier.example/engage?name=Shop&key=k1&uuid=0000fff0-0000-1000-8000-00805f9b34fb"

    // The pid: an SD-JWT with a disclosure for each of its claims.
    private val disclosures = listOf(""""given_name","Ada"""", """"family_name","Lovelace"""", """"birth_date","1815-12-10"""")
        .map { b64("""["salt",$it]""") }
    /**
     * Forms header, payload and signature, then each disclosure followed by '~', so the string
     * ends with '~'.
     */
    private val pid = b64("""{"alg":"ES256"}""") + "." + b64("""{"iss":"https://issuer.example"}""") + ".c2ln~" +
        disclosures.joinToString("") { "$it~" }

    @Before
    fun start() {
        // With the index rule in startWith, diploma gets a software key and pid an HSM key.
        startWith(RuntimeEnvironment.getApplication(), "diploma" to """{"degree":"MSc"}""", "pid" to pid)
    }

    /** Starts the SDK on context and stores the credentials in its database: a software key for the first, an HSM key for the others. */
    private fun startWith(context: Context, vararg credentials: Pair<String, String>) {
        EvlaTor(context).initialize()
        controller = KapunWalletKoinContext.koin.get()
        val db = KapunWalletKoinContext.koin.get<KapunDatabase>()
        // The issuer row goes in before the identity that refers to its URL.
        db.issuerQueries.insert("https://issuer.example", "{}", null, 1)
        db.identityQueries.insert("alice", "{}", null, "https://issuer.example", null, 0)
        credentials.forEachIndexed { i, (name, payload) ->
            val key = if (i == 0) KeyMaterialType.SOFTWARE else KeyMaterialType.HSM
            db.credentialQueries.insert(name, """{"format":"dc+sd-jwt"}""", key, CredentialType.SdJwt, payload, "pid", null, "alice", 1)
        }
    }

    /**
     * URL-safe base64 without padding, the encoding used by JWT segments.
     */
    private fun b64(text: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())

    private fun advertise(requestJwt: String?, publicKey: String = "k1") =
        VerifierDevice.advertise("Shop", "0000fff0-0000-1000-8000-00805f9b34fb", publicKey, requestJwt)

    /**
     * Collects the state flow until a state of type S passes fits, waiting up to 10 seconds. On
     * timeout the null result turns into an error that shows the current state. reified is needed
     * for the is S check.
     */
    private inline fun <reified S : PresentationWorkflow> await(crossinline fits: (S) -> Boolean = { true }): S =
        runBlocking { withTimeoutOrNull(10_000) { controller.state.first { it is S && fits(it) } as S } } ?: error("state: ${controller.state.value}")

    private fun request(vararg fields: String): String {
        // Each field becomes one constraint on the JSON path $.field.
        val constraints = fields.joinToString(",") { """{"path":["$.$it"]}""" }
        // An alg none header and an empty signature segment make the request an unsigned JWT
        // ending in '.'.
        return b64("""{"alg":"none"}""") + "." + b64(
            """{"client_id":"verifier.example","nonce":"n-1","presentation_definition":{"id":"pd",""" +
                """"input_descriptors":[{"id":"person","constraints":{"fields":[$constraints]}}]}}"""
        ) + "."
    }

    @Test
    fun theFittingCredentialIsPresentedAfterItsPin() {
        // The HSM signer rejects any PIN other than 1234 with InvalidSecret, which the flow
        // surfaces as WRONG_PIN_ENTERED.
        val hsmKey = SoftwareKeyPair()
        KapunWalletKoinContext.koin.get<SigningProvider>().register(KeyMaterialType.HSM) { _, pin ->
            if (pin != "1234") throw SigningException.InvalidSecret()
            hsmKey.asNativeSigner()
        }
        // Only the pid has a birth_date disclosure, so the diploma should not be offered.
        advertise(request("birth_date"))
        controller.startProximityPresentationWithQrCodeData(qr)

        val selection = await<PresentationWorkflow.CredentialSelection>()
        assertEquals("Shop", selection.trustData.verifierName)
        val offered = selection.presentationModel.requests.getValue("person")
        assertEquals(listOf("pid"), offered.map { it.credential.name })
        // The map goes from the input descriptor id person to the credential chosen for it.
        selection.continueWithSelectedCredential(selection.trustData, selection.process, hashMapOf("person" to offered.single()))

        val pin = await<PresentationWorkflow.PinOrPassphrase>()
        assertEquals(KeyMaterialType.HSM, pin.keyMaterialType)
        // The wrong PIN leads back to a PIN state that carries the error, and the retry with the
        // right PIN goes through.
        pin.continueWith("0000")
        await<PresentationWorkflow.PinOrPassphrase> { it.error == PresentationError.WRONG_PIN_ENTERED }.continueWith("1234")

        assertEquals(PresentationWorkflow.Success("Successfully presented credential"), await<PresentationWorkflow.Success>())
        // Of the pid's disclosures, only the asked birth_date goes out.
        val vpToken = Json.parseToJsonElement(String(VerifierDevice.received.single())).jsonObject["vp_token"]!!.jsonPrimitive.content
        assertEquals(listOf(disclosures[2]), vpToken.split('~').drop(1).dropLast(1))
    }

    @Test
    fun aSecondStartServesItsOwnStorage() {
        // This value goes into the first start's storage; the assertion after the second start
        // shows what the new database holds.
        KapunWalletKoinContext.koin.get<KeyValueRepository>().set(KeyValueEntry.MAX_CREDENTIALS, "5")
        val folder = RuntimeEnvironment.getApplication().getDir("second", Context.MODE_PRIVATE)
        // The overridden getDatabasePath puts the second start's database files in another folder.
        startWith(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getDatabasePath(name: String) = File(folder, name)
        }, "badge" to """{"member":"Rosa"}""")
        KapunWalletKoinContext.koin.get<KeyValueRepository>().set(KeyValueEntry.MAX_CREDENTIALS, "3")
        assertEquals("3", KapunWalletKoinContext.koin.get<KapunDatabase>().keyValueQueries.getByKey("MAX_CREDENTIALS").executeAsOne().value_)

        // Only badge has a member claim. The test expects badge alone to be offered, with neither
        // credential from the first start.
        advertise(request("member"))
        controller.startProximityPresentationWithQrCodeData(qr)
        val offered = await<PresentationWorkflow.CredentialSelection>().presentationModel.requests.getValue("person")
        assertEquals(listOf("badge"), offered.map { it.credential.name })
    }

    @Test
    fun aQrLinkWithoutKeyEndsInErrorWhoseReloadResets() {
        // Without a key parameter the QR data leads to an Error. Its reload action returns the
        // state to Idle.
        controller.startProximityPresentationWithQrCodeData("https://verifier.example/engage?name=Shop&uuid=u")
        val error = await<PresentationWorkflow.Error>()
        assertNotNull(error.tapOnReloadAction).invoke()
        assertEquals(PresentationWorkflow.Idle, controller.state.value)
    }

    @Test
    fun aRequestTheCoreRejectsEndsInErrorWithItsCode() {
        // The test expects the error's title to be the code of the core's ApiException, with no
        // reload action.
        advertise("not a jwt")
        controller.startProximityPresentationWithQrCodeData(qr)
        val error = await<PresentationWorkflow.Error>()
        assertEquals(assertIs<ApiException>(error.cause).asErrorState().code, error.title)
        assertNull(error.tapOnReloadAction)
    }

    @Test
    fun aVerifierHoldingAnotherKeyThanTheQrCodesGetsNoEngagement() {
        // The verifier advertises k2 while the QR data names k1, and the title names the verifier,
        // the uuid and the expected key.
        advertise(request("birth_date"), publicKey = "k2")
        controller.startProximityPresentationWithQrCodeData(qr)
        assertEquals("No verifier 'Shop' advertises 0000fff0-0000-1000-8000-00805f9b34fb with key k1", await<PresentationWorkflow.Error>().title)
    }

    @Test
    fun aLinkErrorEndsInError() {
        // With no request advertised, the flow stays in Loading until the link fails; the failure
        // message becomes the title.
        advertise(null)
        controller.startProximityPresentationWithQrCodeData(qr)
        await<PresentationWorkflow.Loading>()
        VerifierDevice.failLink("Link lost")
        val error = await<PresentationWorkflow.Error>()
        assertEquals("Link lost", error.title)
        assertNotNull(error.tapOnReloadAction).invoke()
        assertEquals(PresentationWorkflow.Idle, controller.state.value)
    }

    @Test
    fun aDisconnectClearsTheProximityWalletAndResets() {
        // The proximity wallet exists while Loading. After a disconnect the state returns to Idle
        // and the wallet is cleared.
        advertise(null)
        controller.startProximityPresentationWithQrCodeData(qr)
        await<PresentationWorkflow.Loading>()
        assertNotNull(controller.proximityWallet)
        VerifierDevice.disconnect()
        await<PresentationWorkflow.Idle>()
        assertNull(controller.proximityWallet)
    }
}
