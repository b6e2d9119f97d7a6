/*
 * Robolectric tests that initialize EvlaTor on the test application before each test and then
 * check what KapunWalletKoinContext hands out. They cover resolving the registered components and
 * the database file, the HTTP client's JSON decoding, error statuses and proxy use, string
 * resources, packaged files, and key-value storage. The HTTP tests talk to local HttpServer
 * instances on free ports. After each test, stop shuts those servers down and clears the proxy
 * properties, so one test's settings do not reach the next.
 */
package org.evlator.wallet

import app.cash.sqldelight.db.SqlDriver
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.evlator.wallet.di.KapunWalletKoinContext
import org.evlator.wallet.keyvalue.KeyValueEntry
import org.evlator.wallet.keyvalue.KeyValueRepository
import org.evlator.wallet.process.legacy.presentation.LegacyPresentationController
import org.evlator.wallet.resources.StringResourceProvider
import org.evlator.wallet.signing.SigningProvider
import org.jetbrains.compose.resources.MissingResourceException
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue

@RunWith(RobolectricTestRunner::class)
class EvlaTorTest {
    @Serializable
    data class Issuer(val issuer: String)

    /**
     * Every server started by serve, so stop can halt them all.
     */
    private val servers = mutableListOf<HttpServer>()

    @Before
    fun start() = EvlaTor(RuntimeEnvironment.getApplication()).initialize()

    @After
    fun stop() {
        servers.forEach { it.stop(0) }
        /**
         * These properties are JVM-wide, and httpClientGoesThroughTheSystemProxy sets them;
         * clearing them keeps later tests connecting directly.
         */
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    /** A server on this machine answering every request with [status] and [body]; returns its port. */
    private fun serve(status: Int, body: String, seen: MutableList<String> = mutableListOf()): Int {
        // Port 0 lets the system choose a free port, which is read back from the bound address
        // when serve returns.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            seen += exchange.requestURI.toString()
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // The length is the byte count of the body, which can differ from its character count.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        servers += server
        return server.address.port
    }

    @Test
    fun startResolvesEveryRegisteredComponent() {
        val koin = KapunWalletKoinContext.koin
        koin.get<Json>()
        koin.get<HttpClient>()
        koin.get<StringResourceProvider>()
        koin.get<KeyValueRepository>()
        koin.get<SqlDriver>()
        koin.get<SigningProvider>()
        koin.get<LegacyPresentationController>()
        val db = koin.get<KapunDatabase>()
        // Inserting and then querying shows that the resolved database has a working issuer table.
        db.issuerQueries.insert("https://issuer.example", "{}", null, 1)
        assertTrue(db.issuerQueries.exists("https://issuer.example").executeAsOne())
        // The database is a file named kapun_wallet.db in the application's database folder.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("kapun_wallet.db").exists())
    }

    @Test
    fun httpClientDecodesJsonWithUnknownKeysAndThrowsOnErrorStatus() = runBlocking {
        val client = KapunWalletKoinContext.koin.get<HttpClient>()
        // The extra "unknown" key decodes only if the client's Json ignores keys it does not know.
        val port = serve(200, """{"issuer":"https://issuer.example","unknown":1}""")
        assertEquals(Issuer("https://issuer.example"), client.get("http://127.0.0.1:$port/meta").body<Issuer>())
        val failing = serve(500, "{}")
        // A 500 answer makes the call throw instead of returning a response.
        assertFailsWith<ServerResponseException> { client.get("http://127.0.0.1:$failing/meta") }
        // Ends the runBlocking block with Unit rather than the value of the assertion.
        Unit
    }

    @Test
    fun httpClientGoesThroughTheSystemProxy() = runBlocking {
        val seen = mutableListOf<String>()
        System.setProperty("http.proxyHost", "127.0.0.1")
        // The proxy port is a local server that records each request URI it sees.
        System.setProperty("http.proxyPort", serve(200, """{"issuer":"via proxy"}""", seen).toString())
        val client = KapunWalletKoinContext.koin.get<HttpClient>()
        // The .invalid host never resolves, so a successful answer shows that the request went
        // through the proxy.
        assertEquals(Issuer("via proxy"), client.get("http://wallet.invalid/meta").body<Issuer>())
        // A request sent through a proxy carries the absolute URL, so the server records the full
        // address rather than just /meta.
        assertEquals(listOf("http://wallet.invalid/meta"), seen)
    }

    @Test
    fun stringsComeFromTheAppsResources() {
        val strings = KapunWalletKoinContext.koin.get<StringResourceProvider>()
        assertEquals("Credential presented", strings.getString("presentation_success"))
        // An unknown key comes back as the key itself instead of throwing.
        assertEquals("no_such_string", strings.getString("no_such_string"))
    }

    @Test
    fun packagedFilesAreReadFromTheSdkFolder() = runBlocking {
        val text = Res.readBytes("files/sample.json").decodeToString()
        assertEquals("https://issuer.example", Json { ignoreUnknownKeys = true }.decodeFromString<Issuer>(text).issuer)
        // Packaged files live under composeResources/org.evlator.wallet.
        assertTrue(Res.getUri("files/sample.json").endsWith("composeResources/org.evlator.wallet/files/sample.json"))
        assertFailsWith<MissingResourceException> { Res.readBytes("files/missing.json") }
        Unit
    }

    @Test
    fun keyValueEntriesAreStoredUnderTheirKeys() {
        assertEquals(KeyValueEntry.BACKUP_TOKEN, KeyValueEntry.fromString("BACKUP_TOKEN"))
        // Lookup by name is case-sensitive.
        assertNull(KeyValueEntry.fromString("backup_token"))
        val repository = KapunWalletKoinContext.koin.get<KeyValueRepository>()
        // A key that was never set reads as null.
        assertNull(repository.get(KeyValueEntry.MAX_CREDENTIALS))
        repository.set(KeyValueEntry.MAX_CREDENTIALS, "5")
        // Setting a second key leaves MAX_CREDENTIALS as it was.
        repository.set(KeyValueEntry.BACKUP_TOKEN, "token")
        assertEquals("5", repository.get(KeyValueEntry.MAX_CREDENTIALS))
        // The row is stored under the entry's enum name, and its value sits in the value_ column.
        assertEquals("5", KapunWalletKoinContext.koin.get<KapunDatabase>().keyValueQueries.getByKey("MAX_CREDENTIALS").executeAsOne().value_)
    }
}
