/*
 * Serializes a Split record as two byte-array fields, identifier then package, and read, write and
 * allocationSize all keep that order.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeSplit : FfiConverterRustBuffer<Split> {
    override fun read(buf: ByteBuffer): Split {
        return Split(
            identifier = FfiConverterByteArray.read(buf),
            `package` = FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: Split) = (
            FfiConverterByteArray.allocationSize(value.identifier) +
            FfiConverterByteArray.allocationSize(value.`package`)
    )

    override fun write(value: Split, buf: ByteBuffer) {
        // read expects identifier first, so swapping these two writes would swap the fields on
        // decode.
        FfiConverterByteArray.write(value.identifier, buf)
        FfiConverterByteArray.write(value.`package`, buf)
    }
}
