package uniffi.kapun_wallet_rust

/**
 * No variant carries data, so every message is empty and only the type tells them apart.
 */
sealed class SigningException: Exception() {

    class FailedToSign(
        ) : SigningException() {
        override val message
            get() = ""
    }

    class InvalidSecret(
        ) : SigningException() {
        override val message
            get() = ""
    }

}
