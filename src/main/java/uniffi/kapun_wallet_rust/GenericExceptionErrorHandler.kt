/*
 * Turns an error buffer from a Rust call into a GenericException by handing it to
 * FfiConverterTypeGenericError.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiRustCallStatusErrorHandler

/**
 * @suppress
 */
public object GenericExceptionErrorHandler : UniffiRustCallStatusErrorHandler<GenericException> {
    override fun lift(errorBuf: RustBufferStruct.ByValue): GenericException = FfiConverterTypeGenericError.lift(errorBuf)
}
