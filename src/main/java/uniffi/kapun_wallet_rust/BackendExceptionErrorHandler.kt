package uniffi.kapun_wallet_rust

import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiRustCallStatusErrorHandler

/**
 * Turns the error buffer of a failed Rust call into a BackendException variant.
 */
public object BackendExceptionErrorHandler : UniffiRustCallStatusErrorHandler<BackendException> {
    override fun lift(errorBuf: RustBufferStruct.ByValue): BackendException = FfiConverterTypeBackendError.lift(errorBuf)
}
