package uniffi.kapun_wallet_rust

/**
 * Signs many messages in one call; the result holds one signature per message, in order.
 */
interface BatchSigner {
    @Throws(SigningException::class)
    fun batchSign(msg: List<String>): List<ByteArray>

    @Throws(SigningException::class)
    fun batchSignBytes(msg: List<ByteArray>): List<ByteArray>

    companion object
}
