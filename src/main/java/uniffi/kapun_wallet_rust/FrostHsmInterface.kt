/*
 * Suspend calls to register, sign bytes, run generatePop and refresh attestation; only
 * getWalletAttestation is not suspend, and register yields the HsmRegistrationResult type that
 * HsmInterface.register also returns.
 */
package uniffi.kapun_wallet_rust

public interface FrostHsmInterface {

    // Declares no error; a missing value is null.
    suspend fun generatePop(clientId: kotlin.String, credentialIssuerUrl: kotlin.String): kotlin.String?

    fun getWalletAttestation(): kotlin.String?

    @Throws(ApiException::class) suspend fun refreshWalletAttestation(): WalletAttestationResult

    @Throws(ApiException::class) suspend fun register(): HsmRegistrationResult

    @Throws(ApiException::class) suspend fun sign(payload: kotlin.ByteArray): kotlin.ByteArray

    companion object
}
