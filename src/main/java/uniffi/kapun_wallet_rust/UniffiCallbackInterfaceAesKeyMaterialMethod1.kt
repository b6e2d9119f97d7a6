/*
 * Declares the JNA callback shape for AesKeyMaterial method 1: an object handle in, the result
 * into uniffiOutReturn, status by reference.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Callback
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiRustCallStatusStruct

interface UniffiCallbackInterfaceAesKeyMaterialMethod1 : Callback {
    fun callback(uniffiHandle: Long, uniffiOutReturn: RustBufferStruct, uniffiCallStatus: UniffiRustCallStatusStruct.ByReference)
}
