/*
 * Runs the wallet SDK end to end inside a Robolectric test. It starts the SDK, takes the database,
 * string resources and HTTP client from the wallet's Koin context, then stores an issuer, an
 * identity and a credential and reads the credential back. Next it drives a proximity presentation
 * against the stub verifier device: the verifier is advertised with an unsigned request, the
 * controller is started from a QR link that names the same verifier, and the controller's state
 * flow is awaited until a credential is picked and success or error is reached.
 */
package org.evlator.example

import io.ktor.client.HttpClient
import java.util.Base64
import kotlin.system.exitProcess
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.evlator.credentials.models.credential.CredentialType
import org.evlator.credentials.models.metadata.KeyMaterialType
import org.evlator.wallet.EvlaTor
import org.evlator.wallet.KapunDatabase
import org.evlator.wallet.di.KapunWalletKoinContext
import org.evlator.wallet.process.legacy.presentation.LegacyPresentationController
import org.evlator.wallet.process.legacy.presentation.PresentationWorkflow
import org.evlator.wallet.process.legacy.presentation.startProximityPresentationWithQrCodeData
import org.evlator.wallet.resources.StringResourceProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.proximity.VerifierDevice

/**
 * What an app does with the SDK, run inside Robolectric (the Android host here): start it, then
 * use what the started wallet context gives.
 */
@RunWith(RobolectricTestRunner::class)
class WalletExample {
    @Test
    fun run() {
        // This call comes first, because the koin getter below throws IllegalStateException until
        // a wallet context has been started.
        EvlaTor(RuntimeEnvironment.getApplication()).initialize()
        val koin = KapunWalletKoinContext.koin

        // Foreign keys are on for this connection, and identityEntity.fk_issuer_url must name an
        // existing issuer, so the issuer row goes in before the identity.
        val db = koin.get<KapunDatabase>()
        db.issuerQueries.insert("https://issuer.example", "{}", null, System.currentTimeMillis())
        db.identityQueries.insert("example-identity", "{}", null, "https://issuer.example", null, 0)
        db.credentialQueries.insert(
            "example-credential", """{"format":"dc+sd-jwt"}""", KeyMaterialType.SOFTWARE, CredentialType.SdJwt,
            "eyJhbGciOiJub25lIn0.e30.", "pid", null, "example-identity", System.currentTimeMillis(),
        )
        // executeAsOne throws unless exactly one row matches, and credentialEntity.name is not
        // unique.
        val stored = db.credentialQueries.getByName("example-credential").executeAsOne()
        println("credential read back: ${stored.name} (${stored.credential_type}, identity ${stored.fk_identity_id})")

        val strings = koin.get<StringResourceProvider>()
        println("string 'presentation_success': ${strings.getString("presentation_success")}")
        println("HTTP client engine: ${koin.get<HttpClient>().engine::class.simpleName}")

        // A verifier nearby (the BLE stand-in) shows a QR code and asks for a name; the wallet
        // offers the stored credential that has one, the app picks it and the verifier gets it.
        db.credentialQueries.insert(
            "example-pid", """{"format":"dc+sd-jwt"}""", KeyMaterialType.SOFTWARE, CredentialType.SdJwt,
            """{"given_name":"Ada","family_name":"Lovelace"}""", "pid", null, "example-identity", System.currentTimeMillis(),
        )
        // Encodes text as URL-safe Base64 without padding, which is how JWT segments are encoded.
        val b64 = { text: String -> Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray()) }
        // Builds an unsigned JWT: a header with alg none, a payload whose one input descriptor
        // asks for $.given_name, and an empty signature after the last dot.
        val request = b64("""{"alg":"none"}""") + "." + b64(
            """{"client_id":"shop.example","nonce":"n-1","presentation_definition":{"id":"age","input_descriptors":""" +
                """[{"id":"name","constraints":{"fields":[{"path":["$.given_name"]}]}}]}}"""
        ) + "."
        // The verifier name, service UUID and key k1 given here are the same ones the QR link
        // below carries.
        VerifierDevice.advertise("Example Shop", "0000fff0-0000-1000-8000-00805f9b34fb", "k1", request)
        val controller = koin.get<LegacyPresentationController>()
        controller.startProximityPresentationWithQrCodeData(
            "https://shop.example/engage?name=Example%20Shop&key=k1&uuid=0000fff0-0000-1000-8000-00805f9b34fb"
        )
        // withTimeoutOrNull gives null after 10 seconds, and then the controller's current state
        // is printed instead.
        val final = runBlocking {
            withTimeoutOrNull(10_000) {
                val offer = controller.state.first { it is PresentationWorkflow.CredentialSelection || it is PresentationWorkflow.Error }
                if (offer is PresentationWorkflow.CredentialSelection) {
                    // Takes the first request and its first fitting credential; first() throws
                    // NoSuchElementException if either one is empty.
                    val (id, fitting) = offer.presentationModel.requests.entries.first()
                    offer.continueWithSelectedCredential(offer.trustData, offer.process, hashMapOf(id to fitting.first()))
                }
                controller.state.first { it is PresentationWorkflow.Success || it is PresentationWorkflow.Error }
            } ?: controller.state.value
        }
        println("proximity presentation: $final; the verifier received ${VerifierDevice.received.size} presentation(s)")
    }
}

/**
 * Prints each failure's trace, then exits with 0 only if the test passed and with 1 otherwise.
 */
fun main() {
    val result = JUnitCore.runClasses(WalletExample::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
