/*
 * Suspend calls for a PIN-based HSM covering registration, single and batch signing, PIN change
 * and attestation; only getWalletAttestation is not suspend, and generatePop takes an optional
 * nonce that FrostHsmInterface's lacks.
 */
package uniffi.kapun_wallet_rust

public interface HsmInterface {

    @Throws(ApiException::class) suspend fun batchKeys(): HsmBatchResponse

    /**
     * Returns an Hsm rather than Unit, given an EnterPin callback and AesKeyMaterial.
     */
    @Throws(ApiException::class) suspend fun changePin(pinCallback: EnterPin, keyMaterial: AesKeyMaterial): Hsm

    // Declares no error; a missing value is null.
    suspend fun generatePop(clientId: kotlin.String, credentialIssuerUrl: kotlin.String, nonce: kotlin.String?): kotlin.String?

    fun getWalletAttestation(): kotlin.String?

    @Throws(ApiException::class) suspend fun refreshWalletAttestation(): WalletAttestationResult

    @Throws(ApiException::class) suspend fun register(): HsmRegistrationResult

    @Throws(ApiException::class) suspend fun sign(signPayload: kotlin.ByteArray): kotlin.ByteArray

    @Throws(ApiException::class) suspend fun signBatchAll(signPayloads: List<kotlin.ByteArray>): List<kotlin.ByteArray>

    /**
     * Unlike sign, names one key by keyId.
     */
    @Throws(ApiException::class) suspend fun signBatchOne(keyId: kotlin.String, signPayload: kotlin.ByteArray): kotlin.ByteArray

    companion object
}
