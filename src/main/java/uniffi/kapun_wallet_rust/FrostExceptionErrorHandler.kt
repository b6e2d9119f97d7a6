package uniffi.kapun_wallet_rust

import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiRustCallStatusErrorHandler

/**
 * Turns the error buffer of a failed Rust call into a FrostException variant.
 */
public object FrostExceptionErrorHandler : UniffiRustCallStatusErrorHandler<FrostException> {
    override fun lift(errorBuf: RustBufferStruct.ByValue): FrostException = FfiConverterTypeFrostError.lift(errorBuf)
}
