package uniffi.kapun_wallet_rust

/**
 * A flat error: each variant carries only the message the native side sent.
 */
sealed class FrostException(message: String): Exception(message) {

    class WrongPassphrase(message: String) : FrostException(message)

    class Generic(message: String) : FrostException(message)

}
