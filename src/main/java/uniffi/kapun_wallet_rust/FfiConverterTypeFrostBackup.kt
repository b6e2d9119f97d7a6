/*
 * Moves a FrostBackup as its three fields back to back, splits, then passphraseSplit, then
 * pubKeyPackage, each through its own converter, with no tag or count of its own.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterByteArray

public object FfiConverterTypeFrostBackup: FfiConverterRustBuffer<FrostBackup> {
    override fun read(buf: ByteBuffer): FrostBackup {
        // The arguments are positional, so the read order here must match both write and the order
        // of the constructor's parameters.
        return FrostBackup(
            FfiConverterSequenceTypeSplit.read(buf),
            FfiConverterTypePassphraseSplit.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: FrostBackup) = (
            FfiConverterSequenceTypeSplit.allocationSize(value.splits)
            + FfiConverterTypePassphraseSplit.allocationSize(value.passphraseSplit)
            + FfiConverterByteArray.allocationSize(value.pubKeyPackage)
    )

    override fun write(value: FrostBackup, buf: ByteBuffer) {
        FfiConverterSequenceTypeSplit.write(value.splits, buf)
        FfiConverterTypePassphraseSplit.write(value.passphraseSplit, buf)
        FfiConverterByteArray.write(value.pubKeyPackage, buf)
    }
}
