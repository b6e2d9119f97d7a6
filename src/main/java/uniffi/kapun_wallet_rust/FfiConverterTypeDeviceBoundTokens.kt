/*
 * Serializes DeviceBoundTokens to and from a byte buffer as three optional strings followed by a
 * byte array. read, allocationSize and write all walk the fields in one order: accessToken,
 * refreshToken, cNonce, then dpopKeyReference.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer

@OptIn(ExperimentalUnsignedTypes::class)
internal object FfiConverterTypeDeviceBoundTokens: FfiConverterRustBuffer<DeviceBoundTokens> {
    /**
     * All three reads yield the same type, so swapping two of them would still compile but would
     * put tokens into the wrong fields.
     */
    override fun read(buf: ByteBuffer) = DeviceBoundTokens(
        FfiConverterOptionalString.read(buf),
        FfiConverterOptionalString.read(buf),
        FfiConverterOptionalString.read(buf),
        FfiConverterByteArray.read(buf),
    )

    /**
     * The total is the sum of each field's own encoded size, in the same field order as write.
     */
    override fun allocationSize(value: DeviceBoundTokens) = (
            FfiConverterOptionalString.allocationSize(value.`accessToken`) +
            FfiConverterOptionalString.allocationSize(value.`refreshToken`) +
            FfiConverterOptionalString.allocationSize(value.`cNonce`) +
            FfiConverterByteArray.allocationSize(value.`dpopKeyReference`)
    )

    override fun write(value: DeviceBoundTokens, buf: ByteBuffer) {
        FfiConverterOptionalString.write(value.`accessToken`, buf)
        FfiConverterOptionalString.write(value.`refreshToken`, buf)
        FfiConverterOptionalString.write(value.`cNonce`, buf)
        FfiConverterByteArray.write(value.`dpopKeyReference`, buf)
    }
}
