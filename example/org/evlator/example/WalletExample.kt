package org.evlator.example

import io.ktor.client.HttpClient
import kotlin.system.exitProcess
import org.evlator.credentials.models.credential.CredentialType
import org.evlator.credentials.models.metadata.KeyMaterialType
import org.evlator.wallet.EvlaTor
import org.evlator.wallet.KapunDatabase
import org.evlator.wallet.di.KapunWalletKoinContext
import org.evlator.wallet.resources.StringResourceProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * What an app does with the SDK, run inside Robolectric (the Android host here): start it, then
 * use what the started wallet context gives.
 */
@RunWith(RobolectricTestRunner::class)
class WalletExample {
    @Test
    fun run() {
        EvlaTor(RuntimeEnvironment.getApplication()).initialize()
        val koin = KapunWalletKoinContext.koin

        val db = koin.get<KapunDatabase>()
        db.issuerQueries.insert("https://issuer.example", "{}", null, System.currentTimeMillis())
        db.identityQueries.insert("example-identity", "{}", null, "https://issuer.example", null, 0)
        db.credentialQueries.insert(
            "example-credential", """{"format":"dc+sd-jwt"}""", KeyMaterialType.SOFTWARE, CredentialType.SdJwt,
            "eyJhbGciOiJub25lIn0.e30.", "pid", null, "example-identity", System.currentTimeMillis(),
        )
        val stored = db.credentialQueries.getByName("example-credential").executeAsOne()
        println("credential read back: ${stored.name} (${stored.credential_type}, identity ${stored.fk_identity_id})")

        val strings = koin.get<StringResourceProvider>()
        println("string 'presentation_success': ${strings.getString("presentation_success")}")
        println("HTTP client engine: ${koin.get<HttpClient>().engine::class.simpleName}")
    }
}

fun main() {
    val result = JUnitCore.runClasses(WalletExample::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
