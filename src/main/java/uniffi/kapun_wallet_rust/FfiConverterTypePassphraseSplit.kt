/*
 * Moves a PassphraseSplit as two byte arrays back to back, identifier then encryptedPackage, each
 * through FfiConverterByteArray.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterByteArray

public object FfiConverterTypePassphraseSplit: FfiConverterRustBuffer<PassphraseSplit> {
    override fun read(buf: ByteBuffer): PassphraseSplit {
        // Both fields have the same type, so swapping this order, or the order in write, would
        // exchange them without raising any error.
        return PassphraseSplit(
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: PassphraseSplit) = (
            FfiConverterByteArray.allocationSize(value.identifier)
            + FfiConverterByteArray.allocationSize(value.encryptedPackage)
    )

    override fun write(value: PassphraseSplit, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.identifier, buf)
        FfiConverterByteArray.write(value.encryptedPackage, buf)
    }
}
