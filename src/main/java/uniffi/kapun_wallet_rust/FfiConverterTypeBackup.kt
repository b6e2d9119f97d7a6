/*
 * Converts a Backup to and from a buffer by passing its single shares field to
 * FfiConverterSequenceByteArray, so the record's bytes are that sequence's bytes.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeBackup: FfiConverterRustBuffer<Backup> {
    override fun read(buf: ByteBuffer): Backup {
        return Backup(
            shares = FfiConverterSequenceByteArray.read(buf),
        )
    }

    /**
     * The size is only the shares sequence's size, because no tag or header is written.
     */
    override fun allocationSize(value: Backup) = (
        FfiConverterSequenceByteArray.allocationSize(value.shares)
    )

    override fun write(value: Backup, buf: ByteBuffer) {
        FfiConverterSequenceByteArray.write(value.shares, buf)
    }
}
