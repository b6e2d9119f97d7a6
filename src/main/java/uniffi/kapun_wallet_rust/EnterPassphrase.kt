package uniffi.kapun_wallet_rust

/**
 * Asks the user for the passphrase.
 */
interface EnterPassphrase {
    fun passphrase(): String

    companion object
}
