/*
 * Declares a signer that exposes its public key, splits and backup data, signs payloads with a
 * passphrase and email, and checks signatures.
 */
package uniffi.kapun_wallet_rust

@Suppress("RedundantSuspendModifier")
interface FrostSignerInterface {
    val passphraseSplit: PassphraseSplit
    val alg: String
    @get:Throws(FrostException::class)
    val publicKey: ByteArray
    val backupPayload: FrostBackup
    @get:Throws(FrostException::class)
    val publicKeyAsJwk: String
    val splits: List<Split>
    @Throws(FrostException::class)
    fun sign(payload: ByteArray, passphrase: String, email: String): ByteArray
    /**
     * Returns nothing; errors surface as a thrown FrostException.
     */
    @Throws(FrostException::class)
    fun verify(msg: ByteArray, signature: ByteArray)

    companion object
}
