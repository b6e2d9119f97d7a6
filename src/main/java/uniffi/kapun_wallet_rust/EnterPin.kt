package uniffi.kapun_wallet_rust

/**
 * Asks the user for the PIN, returned as raw bytes.
 */
interface EnterPin {
    fun pin(): ByteArray

    companion object
}
