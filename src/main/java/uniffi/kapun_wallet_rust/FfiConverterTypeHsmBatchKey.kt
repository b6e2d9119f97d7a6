/*
 * Converts an HsmBatchKey record to and from a ByteBuffer. Write puts keyId and then publicKey,
 * and read takes them back in that same order. allocationSize adds the two fields' sizes so a
 * buffer can be sized before writing.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeHsmBatchKey: FfiConverterRustBuffer<HsmBatchKey> {
    override fun read(buf: ByteBuffer): HsmBatchKey {
        return HsmBatchKey(
            FfiConverterString.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: HsmBatchKey): ULong = (
        FfiConverterString.allocationSize(value.`keyId`) +
        FfiConverterByteArray.allocationSize(value.`publicKey`)
    )

    override fun write(value: HsmBatchKey, buf: ByteBuffer) {
        FfiConverterString.write(value.`keyId`, buf)
        FfiConverterByteArray.write(value.`publicKey`, buf)
    }
}
