/*
 * Contract that supplies an AES key and nonce as raw bytes.
 */
package uniffi.kapun_wallet_rust

interface AesKeyMaterial {
    fun getKey(): ByteArray
    fun getNonce(): ByteArray

    companion object
}
