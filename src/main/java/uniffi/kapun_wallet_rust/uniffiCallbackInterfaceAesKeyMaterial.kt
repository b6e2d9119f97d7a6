/*
 * Lets Rust call Kotlin AesKeyMaterial objects through a table of callback objects. Rust names
 * each object by a Long handle into FfiConverterTypeAesKeyMaterial.handleMap. The getKey and
 * getNonce callbacks look up the handle, call the method and store the lowered bytes in the
 * out-return buffer, while uniffiFree and uniffiClone drop or duplicate handles. register must run
 * before Rust invokes any method, because that is how the vtable reaches the native library.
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

public object uniffiCallbackInterfaceAesKeyMaterial {
    public object getKey : UniffiCallbackInterfaceAesKeyMaterialMethod0 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: RustBufferStruct,
            uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,
        ) {
            val uniffiObj = FfiConverterTypeAesKeyMaterial.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.`getKey`() }
            // The bytes are not returned but lowered and written through uniffiOutReturn, where
            // Rust reads them after the callback finishes.
            val writeReturn = { value: ByteArray -> uniffiOutReturn.setValue(FfiConverterByteArray.lower(value)) }
            // Any failure is reported to Rust as an unexpected error carrying the exception text
            try {
                // On success the call status is not written, so Rust keeps whatever code it set
                // before the call.
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                // e.toString() gives the exception class name followed by its message, not just
                // the message.
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }
    public object getNonce : UniffiCallbackInterfaceAesKeyMaterialMethod1 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: RustBufferStruct,
            uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,
        ) {
            val uniffiObj = FfiConverterTypeAesKeyMaterial.handleMap.get(uniffiHandle)
            // Same flow as getKey; only the invoked method differs.
            val makeCall = { -> uniffiObj.`getNonce`() }
            val writeReturn = { value: ByteArray -> uniffiOutReturn.setValue(FfiConverterByteArray.lower(value)) }
            // Any failure is reported to Rust as an unexpected error carrying the exception text
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }
    public object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Rust calls this when it drops its reference, and it removes this handle's entry from
            // the map.
            FfiConverterTypeAesKeyMaterial.handleMap.remove(handle)
        }
    }

    public object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            // Returns the Long the map produces for the handle, which Rust then uses as its own
            // reference.
            return FfiConverterTypeAesKeyMaterial.handleMap.clone(handle)
        }
    }
    /**
     * Arguments follow the struct constructor's order: free and clone first, then one entry per
     * interface method.
     */
    internal val vtable = UniffiVTableCallbackInterfaceAesKeyMaterialStruct(
        uniffiFree,
        uniffiClone,
        
        getKey, 
        getNonce, 
    )

    internal fun register(lib: UniffiLib) {
        lib.uniffi_kapun_wallet_rust_fn_init_callback_vtable_aeskeymaterial(vtable)
    }
}
