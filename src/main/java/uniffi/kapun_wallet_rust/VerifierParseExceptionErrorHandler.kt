/*
 * Lets the generic call-status handling turn an error buffer from Rust into a
 * VerifierParseException by delegating to FfiConverterTypeVerifierParseError.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiRustCallStatusErrorHandler

public object VerifierParseExceptionErrorHandler : UniffiRustCallStatusErrorHandler<VerifierParseException> {
    override fun lift(errorBuf: RustBufferStruct.ByValue): VerifierParseException = FfiConverterTypeVerifierParseError.lift(errorBuf)
}
