package uniffi.kapun_wallet_rust

import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiRustCallStatusErrorHandler

/**
 * Turns the error buffer of a failed Rust call into a BackupException variant.
 */
public object BackupExceptionErrorHandler : UniffiRustCallStatusErrorHandler<BackupException> {
    override fun lift(errorBuf: RustBufferStruct.ByValue): BackupException = FfiConverterTypeBackupError.lift(errorBuf)
}
