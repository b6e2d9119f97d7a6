package org.evlator.wallet.network

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.ProxyBuilder
import io.ktor.client.engine.http

internal fun HttpClientEngineConfig.configureSystemProxy() {
    // Without both properties, proxy is left unassigned and the engine default stays.
    getProxySettings()?.let { (host, port) ->
        proxy = ProxyBuilder.http("http://$host:$port")
    }
}

// Host and port from the JVM system properties, or null when either is missing or the port is invalid
private fun getProxySettings(): Pair<String, UShort>? {
    val systemProxyHost = System.getProperty("http.proxyHost")
    // A port outside 0 to 65535, or not a number, becomes null.
    val systemProxyPort = System.getProperty("http.proxyPort")?.toUShortOrNull()
    return systemProxyPort?.let { port ->
        systemProxyHost?.let { host ->
            host to port
        }
    }
}
