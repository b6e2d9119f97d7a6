/*
 * Exposes a Kotlin EnterPassphrase object to native code through a callback vtable. The passphrase
 * callback resolves the handle in FfiConverterTypeEnterPassphrase.handleMap, calls the object and
 * writes the returned string into the caller's buffer. Free and clone maintain entries in the same
 * map, and register hands the vtable to the library.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.FfiConverterString
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UNIFFI_CALL_UNEXPECTED_ERROR
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree
import uniffi.runtime.UniffiRustCallStatusStruct
import uniffi.runtime.setValue

internal object uniffiCallbackInterfaceEnterPassphrase {
    internal object passphrase : UniffiCallbackInterfaceEnterPassphraseMethod0 {
        override fun callback(uniffiHandle: Long, uniffiOutReturn: RustBufferStruct, uniffiCallStatus: UniffiRustCallStatusStruct.ByReference) {
            val uniffiObj = FfiConverterTypeEnterPassphrase.handleMap.get(uniffiHandle)
            // The call and the write-back are split into two lambdas, and both run inside the try.
            // A failure while lowering the string is therefore reported the same way as a failure
            // of the call itself.
            val makeCall = { ->
                uniffiObj.`passphrase`()
            }
            val writeReturn = { value: String -> uniffiOutReturn.setValue(FfiConverterString.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Unexpected error, serialize it into uniffiCallStatus
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                // No error type is declared for this method, so every caught Exception is reported
                // as unexpected, carrying only its toString text.
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeEnterPassphrase.handleMap.remove(handle)
        }
    }

    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeEnterPassphrase.handleMap.clone(handle)
        }
    }

    internal val vtable = UniffiVTableCallbackInterfaceEnterPassphraseStruct(
        uniffiFree,
        uniffiClone,
        passphrase
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_kapun_wallet_rust_fn_init_callback_vtable_enterpassphrase(vtable)
    }
}
