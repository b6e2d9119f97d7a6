/*
 * Lets native code call a Kotlin BatchSigner through a table of callbacks. Each method callback
 * receives a handle, finds the Kotlin object in FfiConverterTypeBatchSigner.handleMap, lifts the
 * native arguments and calls the object. It then lowers the result into the caller's out-buffer,
 * and failures are written into the call-status struct instead of being thrown across the
 * boundary. The free and clone entries remove or duplicate handles in that same map, and register
 * passes the assembled vtable to the library.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.FfiConverterString
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UNIFFI_CALL_ERROR
import uniffi.runtime.UNIFFI_CALL_UNEXPECTED_ERROR
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree
import uniffi.runtime.UniffiRustCallStatusStruct
import uniffi.runtime.setValue

internal object uniffiCallbackInterfaceBatchSigner {
    internal object batchSign : UniffiCallbackInterfaceBatchSignerMethod0 {
        override fun callback(uniffiHandle: Long, msg: RustBufferStruct.ByValue, uniffiOutReturn: RustBufferStruct, uniffiCallStatus: UniffiRustCallStatusStruct.ByReference) {
            // The lookup runs before the try, so anything it throws is not turned into a call
            // status.
            val uniffiObj = FfiConverterTypeBatchSigner.handleMap.get(uniffiHandle)
            try {
                val result = uniffiObj.`batchSign`(FfiConverterSequenceString.lift(msg))
                // On success this method leaves uniffiCallStatus untouched and only fills
                // uniffiOutReturn.
                uniffiOutReturn.setValue(FfiConverterSequenceByteArray.lower(result))
            } catch (e: Exception) {
                // Only Exception subclasses are caught, so a Kotlin Error passes through.
                // SigningException is the declared error and is serialized with its own converter
                // so the native side can rebuild it. Anything else is reduced to its toString
                // text.
                when (e) {
                    is SigningException -> {
                        // Expected error, serialize it into uniffiCallStatus
                        uniffiCallStatus.code = UNIFFI_CALL_ERROR
                        uniffiCallStatus.errorBuf = FfiConverterTypeSigningError.lower(e)
                    }
                    else -> {
                        // Unexpected error
                        uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                        // Try to serialize the error into a string
                        uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
                    }
                }
            }
        }
    }
    internal object batchSignBytes : UniffiCallbackInterfaceBatchSignerMethod1 {
        override fun callback(uniffiHandle: Long, msg: RustBufferStruct.ByValue, uniffiOutReturn: RustBufferStruct, uniffiCallStatus: UniffiRustCallStatusStruct.ByReference) {
            val uniffiObj = FfiConverterTypeBatchSigner.handleMap.get(uniffiHandle)
            try {
                // Same flow as batchSign, except the input is lifted as a sequence of byte arrays
                // rather than strings. The error mapping is identical.
                val result = uniffiObj.`batchSignBytes`(FfiConverterSequenceByteArray.lift(msg))
                uniffiOutReturn.setValue(FfiConverterSequenceByteArray.lower(result))
            } catch (e: Exception) {
                when (e) {
                    is SigningException -> {
                        // Expected error, serialize it into uniffiCallStatus
                        uniffiCallStatus.code = UNIFFI_CALL_ERROR
                        uniffiCallStatus.errorBuf = FfiConverterTypeSigningError.lower(e)
                    }
                    else -> {
                        // Unexpected error
                        uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                        // Try to serialize the error into a string
                        uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
                    }
                }
            }
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Invoked from native code when it releases a handle, and it drops the map's entry for
            // that handle.
            FfiConverterTypeBatchSigner.handleMap.remove(handle)
        }
    }

    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            // Produces a new handle for the same object from the map, and the native side receives
            // it as the return value.
            return FfiConverterTypeBatchSigner.handleMap.clone(handle)
        }
    }

    /**
     * The constructor arguments are positional, so the order free, clone, batchSign,
     * batchSignBytes must stay aligned with the struct's fields. Holding the struct in a field of
     * this object also keeps it and its callback objects referenced.
     */
    internal val vtable = UniffiVTableCallbackInterfaceBatchSignerStruct(
        uniffiFree,
        uniffiClone,
        batchSign,
        batchSignBytes
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_kapun_wallet_rust_fn_init_callback_vtable_batchsigner(vtable)
    }
}
