/*
 * Serializes a Deferred record to and from a byte buffer as two strings, transactionCode then
 * credentialConfigurationId. The buffer carries no field tags, so read, allocationSize and write
 * must keep this same order.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

@OptIn(ExperimentalUnsignedTypes::class)
internal object FfiConverterTypeDeferred: FfiConverterRustBuffer<Deferred> {
    /**
     * The arguments are positional, so the first string read fills the first constructor
     * parameter.
     */
    override fun read(buf: ByteBuffer) = Deferred(
        FfiConverterString.read(buf),
        FfiConverterString.read(buf),
    )

    override fun allocationSize(value: Deferred) = (
            FfiConverterString.allocationSize(value.`transactionCode`) +
            FfiConverterString.allocationSize(value.`credentialConfigurationId`)
    )

    override fun write(value: Deferred, buf: ByteBuffer) {
        FfiConverterString.write(value.`transactionCode`, buf)
        FfiConverterString.write(value.`credentialConfigurationId`, buf)
    }
}
