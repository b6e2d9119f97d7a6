/*
 * Turns an error buffer from a failed Rust call into an ApiException by delegating to
 * FfiConverterTypeApiError.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiRustCallStatusErrorHandler

public object ApiExceptionErrorHandler : UniffiRustCallStatusErrorHandler<ApiException> {
    override fun lift(errorBuf: RustBufferStruct.ByValue): ApiException = FfiConverterTypeApiError.lift(errorBuf)
}
