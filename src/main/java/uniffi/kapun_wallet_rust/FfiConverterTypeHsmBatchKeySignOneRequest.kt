/*
 * Encodes an HsmBatchKeySignOneRequest, which carries the same four leading fields as
 * HsmBatchRequest plus payload and keyId. Write emits the six fields in a fixed order, read
 * consumes them in that order, and allocationSize sums the six field sizes.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeHsmBatchKeySignOneRequest: FfiConverterRustBuffer<HsmBatchKeySignOneRequest> {
    override fun read(buf: ByteBuffer): HsmBatchKeySignOneRequest {
        // The four consecutive string reads map to pinNonce, uuid, payload and keyId purely by
        // position. Reordering any of them, here or in write, would silently swap values rather
        // than fail.
        return HsmBatchKeySignOneRequest(
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: HsmBatchKeySignOneRequest): ULong = (
        FfiConverterByteArray.allocationSize(value.`deviceSignature`) +
        FfiConverterByteArray.allocationSize(value.`pinSignature`) +
        FfiConverterString.allocationSize(value.`pinNonce`) +
        FfiConverterString.allocationSize(value.`uuid`) +
        FfiConverterString.allocationSize(value.`payload`) +
        FfiConverterString.allocationSize(value.`keyId`)
    )

    override fun write(value: HsmBatchKeySignOneRequest, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.`deviceSignature`, buf)
        FfiConverterByteArray.write(value.`pinSignature`, buf)
        FfiConverterString.write(value.`pinNonce`, buf)
        FfiConverterString.write(value.`uuid`, buf)
        FfiConverterString.write(value.`payload`, buf)
        FfiConverterString.write(value.`keyId`, buf)
    }
}
