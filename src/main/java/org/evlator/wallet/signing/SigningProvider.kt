package org.evlator.wallet.signing

import java.util.concurrent.ConcurrentHashMap
import org.evlator.credentials.models.metadata.KeyMaterialType
import uniffi.kapun_wallet_rust.NativeSigner
import uniffi.kapun_wallet_rust.SoftwareKeyPair
import uniffi.kapun_wallet_rust.VerifiableCredential

/**
 * Gives the signer of the key a credential is bound to. A SOFTWARE key is a key pair kept on the
 * device, one per credential. An HSM key is opened with the user's PIN and a FROST key with the
 * user's passphrase, by the unlocker the wallet registers for that kind of key (it holds what the
 * HSM or the FROST split needs besides the secret).
 */
class SigningProvider {
    private val softwareKeys = ConcurrentHashMap<Long, SoftwareKeyPair>()
    private val unlockers = ConcurrentHashMap<KeyMaterialType, (VerifiableCredential, String) -> NativeSigner>()

    fun register(keyMaterialType: KeyMaterialType, unlock: (credential: VerifiableCredential, pinOrPassphrase: String) -> NativeSigner) {
        unlockers[keyMaterialType] = unlock
    }

    fun signer(credential: VerifiableCredential, keyMaterialType: KeyMaterialType, pinOrPassphrase: String?): NativeSigner =
        when (keyMaterialType) {
            KeyMaterialType.SOFTWARE -> softwareKeys.getOrPut(credential.id) { SoftwareKeyPair() }.asNativeSigner()
            KeyMaterialType.HSM, KeyMaterialType.FROST -> {
                val unlock = checkNotNull(unlockers[keyMaterialType]) { "No $keyMaterialType key is set up" }
                unlock(credential, checkNotNull(pinOrPassphrase) { "The $keyMaterialType key needs a PIN or passphrase" })
            }
            KeyMaterialType.UNUSABLE -> error("The key of ${credential.name} is not usable")
        }
}
