/*
 * Converts FrostBackup values to and from strings through the uniffi wallet bindings; either
 * direction may return null.
 */
package org.evlator.wallet.extensions

import uniffi.kapun_wallet_rust.FrostBackup
import uniffi.kapun_wallet_rust.deserializeFrostBackup
import uniffi.kapun_wallet_rust.serializeFrostBackup

internal fun FrostBackup.serialize(): String? {
    return serializeFrostBackup(this)
}

internal fun String.toFrostBackup(): FrostBackup? {
    return deserializeFrostBackup(this)
}
