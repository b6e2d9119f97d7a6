package uniffi.kapun_wallet_rust

/**
 * Makes a new signer of the given key type whenever the native side needs a fresh key.
 */
interface SignerFactory {
    fun newSigner(keyType: KeyType): NativeSigner

    companion object
}
