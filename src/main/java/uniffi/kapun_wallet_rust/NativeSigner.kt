package uniffi.kapun_wallet_rust

/**
 * A signing key held by the app. Only privateKey, sign and signBytes report SigningException to
 * the native side as a declared error.
 */
interface NativeSigner {
    fun keyReference(): ByteArray

    @Throws(SigningException::class)
    fun privateKey(): ByteArray

    @Throws(SigningException::class)
    fun sign(msg: String): ByteArray

    @Throws(SigningException::class)
    fun signBytes(msg: ByteArray): ByteArray

    fun publicKey(): ByteArray
    fun keyId(): String
    fun jwtHeader(): String
    fun alg(): String
    fun publicKeyJwk(): String
    fun privateKeyExportable(): Boolean

    /**
     * null when the key has no attestation.
     */
    fun keyAttestation(): String?

    companion object
}
