/*
 * Registers a singleton Json and a singleton HttpClient; the client resolves that same Json with
 * get(), so its body serialization follows those settings.
 */
package org.evlator.wallet.network.di

import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.evlator.wallet.network.configureSystemProxy
import org.koin.dsl.module

/**
 * Koin module providing the shared [Json] instance and the [HttpClient].
 */
fun networkModule() = module {
    single {
        Json {
            encodeDefaults = true
            explicitNulls = false
            ignoreUnknownKeys = true
        }
    }
    single {
        HttpClient {
            // Responses with status 300 or above raise exceptions instead of returning normally.
            expectSuccess = true
            engine {
                // Sets an HTTP proxy only when both system proxy properties are present and the
                // port parses.
                configureSystemProxy()
            }
            install(ContentNegotiation) {
                json(get<Json>())
            }
        }
    }
}
