package org.evlator.wallet.extensions

import uniffi.kapun_wallet_rust.ApiException

/**
 * The code names the core's error as variant and kind (e.g. "Hsm.WrongPin"); the message is the
 * inner error's, where it has one.
 */
internal fun ApiException.asErrorState(): ErrorState {
    val inner: Exception = when (this) {
        is ApiException.Generic -> v1
        is ApiException.Signing -> v1
        is ApiException.AgentParse -> v1
        is ApiException.Backup -> v1
        is ApiException.Backend -> v1
        is ApiException.Credential -> v1
        is ApiException.Frost -> v1
        is ApiException.Hsm -> v1
    }
    return ErrorState(
        message = inner.message?.ifEmpty { null },
        code = "${this::class.simpleName}.${inner::class.simpleName}",
        cause = this,
    )
}
