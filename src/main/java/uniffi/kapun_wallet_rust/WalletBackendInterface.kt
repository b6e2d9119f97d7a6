/*
 * Declares backend operations that take NativeSigner keys: one blocking call returning a String
 * and three suspending calls whose String results are nullable. Each declares ApiException so Java
 * callers see it as checked.
 */
package uniffi.kapun_wallet_rust

@kotlin.Suppress("UNUSED")
public interface WalletBackendInterface {
    
    /**
     * This companion is empty, so extension members can be attached to the interface type.
     */
    public companion object
    
    @Throws(ApiException::class) fun `generateWalletAttestationPop`(`key`: NativeSigner, `clientId`: kotlin.String, `credentialIssuerUrl`: kotlin.String, `nonce`: kotlin.String?): kotlin.String
    
    @Throws(ApiException::class)suspend fun `getKeyAttestation`(`clientNonce`: kotlin.String?, `audience`: kotlin.String?, `keyStorage`: List<kotlin.String>, `userAuthentication`: List<kotlin.String>, `keys`: List<NativeSigner>): kotlin.String?
    
    @Throws(ApiException::class)suspend fun `getNewWalletAttestation`(`key`: NativeSigner): kotlin.String?
    
    @Throws(ApiException::class)suspend fun `getWalletAttestation`(`key`: NativeSigner): kotlin.String?
    
}
