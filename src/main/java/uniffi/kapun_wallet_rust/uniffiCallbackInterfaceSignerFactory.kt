/*
 * Lets native code ask a Kotlin SignerFactory for a new signer. newSigner resolves the factory
 * from FfiConverterTypeSignerFactory.handleMap, lifts the key type and calls the factory. It hands
 * back the created NativeSigner as a lowered value stored in a LongByReference rather than a
 * buffer. Free, clone and register follow the same handle-map and vtable pattern.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.ptr.LongByReference
import uniffi.runtime.FfiConverterString
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UNIFFI_CALL_UNEXPECTED_ERROR
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree
import uniffi.runtime.UniffiRustCallStatusStruct

internal object uniffiCallbackInterfaceSignerFactory {
    internal object newSigner : UniffiCallbackInterfaceSignerFactoryMethod0 {
        override fun callback(uniffiHandle: Long, keyType: RustBufferStruct.ByValue, uniffiOutReturn: LongByReference, uniffiCallStatus: UniffiRustCallStatusStruct.ByReference) {
            val uniffiObj = FfiConverterTypeSignerFactory.handleMap.get(uniffiHandle)
            // The key type is lifted inside the lambda, which runs within the try, so a failure
            // converting it is also caught and reported through the call status.
            val makeCall = { ->
                uniffiObj.`newSigner`(FfiConverterTypeKeyType.lift(keyType))
            }
            // The NativeSigner is lowered with its own converter into a single Long written to the
            // out-parameter, so native code receives a number rather than serialized data.
            val writeReturn = { value: NativeSigner -> uniffiOutReturn.setValue(FfiConverterTypeNativeSigner.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Unexpected error, serialize it into uniffiCallStatus
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                // All caught exceptions, whether from lifting, newSigner or lowering, are reported
                // as unexpected errors carrying only their text.
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeSignerFactory.handleMap.remove(handle)
        }
    }

    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeSignerFactory.handleMap.clone(handle)
        }
    }

    internal val vtable = UniffiVTableCallbackInterfaceSignerFactoryStruct(
        uniffiFree,
        uniffiClone,
        newSigner
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_kapun_wallet_rust_fn_init_callback_vtable_signerfactory(vtable)
    }
}
