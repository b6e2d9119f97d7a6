/*
 * Serializes an HsmBatchKeySignManyRequest field by field for a Rust buffer, in the order
 * deviceSignature, pinSignature, pinNonce, uuid, hashedPops. Read, write and allocationSize walk
 * the fields in that one order, because the buffer carries no field names and a swap would misread
 * later fields.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeHsmBatchKeySignManyRequest: FfiConverterRustBuffer<HsmBatchKeySignManyRequest> {
    override fun read(buf: ByteBuffer): HsmBatchKeySignManyRequest {
        // Arguments are positional, so this order must also match the constructor's parameter
        // order. The two byte arrays and the two strings are pairwise the same type, so a swap
        // would still compile.
        return HsmBatchKeySignManyRequest(
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
        )
    }

    override fun allocationSize(value: HsmBatchKeySignManyRequest): ULong = (
        FfiConverterByteArray.allocationSize(value.`deviceSignature`) +
        FfiConverterByteArray.allocationSize(value.`pinSignature`) +
        FfiConverterString.allocationSize(value.`pinNonce`) +
        FfiConverterString.allocationSize(value.`uuid`) +
        FfiConverterSequenceString.allocationSize(value.`hashedPops`)
    )

    override fun write(value: HsmBatchKeySignManyRequest, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.`deviceSignature`, buf)
        FfiConverterByteArray.write(value.`pinSignature`, buf)
        FfiConverterString.write(value.`pinNonce`, buf)
        FfiConverterString.write(value.`uuid`, buf)
        FfiConverterSequenceString.write(value.`hashedPops`, buf)
    }
}
