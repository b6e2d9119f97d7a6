package uniffi.kapun_wallet_rust

/**
 * A flat error: the variant carries only the message the native side sent.
 */
sealed class InnerException(message: String): Exception(message) {

    class Anyhow(message: String) : InnerException(message)

}
