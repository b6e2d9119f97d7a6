/*
 * Reads and writes a BackupApiError as its three fields, back to back in a fixed order: title,
 * then the optional detail, then status.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString
import uniffi.runtime.FfiConverterUShort

public object FfiConverterTypeBackupApiError: FfiConverterRustBuffer<BackupApiError> {
    /**
     * Fields are read in the same order that write puts them; swapping any two would misplace
     * every later value in the buffer.
     */
    override fun read(buf: ByteBuffer): BackupApiError {
        return BackupApiError(
            title = FfiConverterString.read(buf),
            detail = FfiConverterOptionalString.read(buf),
            status = FfiConverterUShort.read(buf),
        )
    }

    /**
     * The sum of the three field sizes, with no leading Int tag.
     */
    override fun allocationSize(value: BackupApiError) = (
        FfiConverterString.allocationSize(value.title)
        + FfiConverterOptionalString.allocationSize(value.detail)
        + FfiConverterUShort.allocationSize(value.status)
    )

    override fun write(value: BackupApiError, buf: ByteBuffer) {
        FfiConverterString.write(value.title, buf)
        FfiConverterOptionalString.write(value.detail, buf)
        FfiConverterUShort.write(value.status, buf)
    }
}
