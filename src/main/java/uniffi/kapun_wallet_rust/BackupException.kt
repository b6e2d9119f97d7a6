package uniffi.kapun_wallet_rust

/**
 * A flat error: each variant carries only the message the native side sent.
 */
sealed class BackupException(message: String): Exception(message) {

    class CreatingSharedSecretFailed(message: String) : BackupException(message)

    class DeriveKeyMaterialFailed(message: String) : BackupException(message)

    class SplitFileFailed(message: String) : BackupException(message)

    class SerializationFailed(message: String) : BackupException(message)

    class EncryptionFailed(message: String) : BackupException(message)

    class RestoreFailed(message: String) : BackupException(message)

}
