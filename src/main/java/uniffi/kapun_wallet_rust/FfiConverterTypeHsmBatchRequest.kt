/*
 * Converts an HsmBatchRequest, made of deviceSignature, pinSignature, pinNonce and uuid, to and
 * from a ByteBuffer. allocationSize gives the byte count that write needs, and read must walk the
 * same field order that write uses.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeHsmBatchRequest: FfiConverterRustBuffer<HsmBatchRequest> {
    override fun read(buf: ByteBuffer): HsmBatchRequest {
        return HsmBatchRequest(
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The total is the plain sum of each field converter's reported encoded size. Adding a field
     * therefore means adding a term here as well as a matching call in read and in write.
     */
    override fun allocationSize(value: HsmBatchRequest): ULong = (
        FfiConverterByteArray.allocationSize(value.`deviceSignature`) +
        FfiConverterByteArray.allocationSize(value.`pinSignature`) +
        FfiConverterString.allocationSize(value.`pinNonce`) +
        FfiConverterString.allocationSize(value.`uuid`)
    )

    override fun write(value: HsmBatchRequest, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.`deviceSignature`, buf)
        FfiConverterByteArray.write(value.`pinSignature`, buf)
        FfiConverterString.write(value.`pinNonce`, buf)
        FfiConverterString.write(value.`uuid`, buf)
    }
}
