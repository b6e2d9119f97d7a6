/*
 * Serializes an HsmBatchResponse as its list of HsmBatchKey entries followed by a signature byte
 * array, with FfiConverterSequenceTypeHsmBatchKey handling the list. Read, write and
 * allocationSize all visit keys before signature, so both sides stay aligned.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeHsmBatchResponse: FfiConverterRustBuffer<HsmBatchResponse> {
    override fun read(buf: ByteBuffer): HsmBatchResponse {
        return HsmBatchResponse(
            FfiConverterSequenceTypeHsmBatchKey.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: HsmBatchResponse): ULong = (
        FfiConverterSequenceTypeHsmBatchKey.allocationSize(value.`keys`) +
        FfiConverterByteArray.allocationSize(value.`signature`)
    )

    override fun write(value: HsmBatchResponse, buf: ByteBuffer) {
        FfiConverterSequenceTypeHsmBatchKey.write(value.`keys`, buf)
        FfiConverterByteArray.write(value.`signature`, buf)
    }
}
