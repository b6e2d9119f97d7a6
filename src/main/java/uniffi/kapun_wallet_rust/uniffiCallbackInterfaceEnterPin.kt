/*
 * Exposes a Kotlin EnterPin object to native code through a callback vtable. The pin callback
 * resolves the handle in FfiConverterTypeEnterPin.handleMap, calls the object and lowers the
 * returned bytes into the caller's buffer. Exceptions are written into the call-status struct.
 * Free and clone add or remove entries in the same map, and register passes the vtable to the
 * library.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterString
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UNIFFI_CALL_UNEXPECTED_ERROR
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree
import uniffi.runtime.UniffiRustCallStatusStruct
import uniffi.runtime.setValue

internal object uniffiCallbackInterfaceEnterPin {
    internal object pin : UniffiCallbackInterfaceEnterPinMethod0 {
        override fun callback(uniffiHandle: Long, uniffiOutReturn: RustBufferStruct, uniffiCallStatus: UniffiRustCallStatusStruct.ByReference) {
            val uniffiObj = FfiConverterTypeEnterPin.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`pin`()
            }
            // The PIN is returned as raw bytes and lowered with the byte-array converter, while
            // errors still travel as strings.
            val writeReturn = { value: ByteArray -> uniffiOutReturn.setValue(FfiConverterByteArray.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Unexpected error, serialize it into uniffiCallStatus
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                // Every caught Exception becomes UNIFFI_CALL_UNEXPECTED_ERROR, because this method
                // has no declared error type. A Kotlin Error is not caught here.
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeEnterPin.handleMap.remove(handle)
        }
    }

    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeEnterPin.handleMap.clone(handle)
        }
    }

    /**
     * The arguments free, clone, pin are positional and must follow the order of the struct's
     * fields.
     */
    internal val vtable = UniffiVTableCallbackInterfaceEnterPinStruct(
        uniffiFree,
        uniffiClone,
        pin
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_kapun_wallet_rust_fn_init_callback_vtable_enterpin(vtable)
    }
}
