package uniffi.kapun_wallet_rust

/**
 * A flat error: each variant carries only the message the native side sent.
 */
sealed class HsmException(message: String): Exception(message) {

    class WrongPin(message: String) : HsmException(message)

    class Generic(message: String) : HsmException(message)

}
