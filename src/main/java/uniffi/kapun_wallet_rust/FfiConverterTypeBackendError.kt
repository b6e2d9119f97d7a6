package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

/**
 * Converts BackendException to and from the buffer as a 4-byte tag followed by a single payload
 * field, v1.
 */
public object FfiConverterTypeBackendError : FfiConverterRustBuffer<BackendException> {
    override fun read(buf: ByteBuffer): BackendException {

        // Tags 1 to 4 map to BackupApiException, Network, ParseException and TokenException. An
        // unknown tag throws instead of guessing a variant.
        return when(buf.getInt()) {
            // The payload is a nested BackupApiError record, decoded inline right after the tag.
            1 -> BackendException.BackupApiException(
                FfiConverterTypeBackupApiError.read(buf),
            )
            2 -> BackendException.Network(
                FfiConverterTypeNetworkError.read(buf),
            )
            3 -> BackendException.ParseException(
                FfiConverterString.read(buf),
            )
            4 -> BackendException.TokenException(
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Each case is the 4-byte tag plus its payload's size, and it must match what write emits.
     */
    override fun allocationSize(value: BackendException) = when(value) {
        is BackendException.BackupApiException -> {
            (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeBackupApiError.allocationSize(value.v1)
            )
        }
        is BackendException.Network -> {
            (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeNetworkError.allocationSize(value.v1)
            )
        }
        is BackendException.ParseException -> {
            (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
        }
        is BackendException.TokenException -> {
            (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
        }
    }

    override fun write(value: BackendException, buf: ByteBuffer) {
        when(value) {
            is BackendException.BackupApiException -> {
                // Tag numbers must stay in step with read, or errors decode as the wrong variant.
                buf.putInt(1)
                FfiConverterTypeBackupApiError.write(value.v1, buf)
                Unit
            }
            is BackendException.Network -> {
                buf.putInt(2)
                FfiConverterTypeNetworkError.write(value.v1, buf)
                Unit
            }
            is BackendException.ParseException -> {
                buf.putInt(3)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is BackendException.TokenException -> {
                buf.putInt(4)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
