package uniffi.kapun_wallet_rust

/**
 * No variant carries data, so every message is empty and only the type tells them apart.
 */
sealed class CredentialException: Exception() {

    class KeyMismatch(
        ) : CredentialException() {
        override val message
            get() = ""
    }

    class InvalidTransactionCode(
        ) : CredentialException() {
        override val message
            get() = ""
    }

    class FormatException(
        ) : CredentialException() {
        override val message
            get() = ""
    }

}
