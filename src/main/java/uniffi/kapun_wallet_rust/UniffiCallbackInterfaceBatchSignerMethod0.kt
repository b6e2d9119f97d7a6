/*
 * Declares the JNA callback shape for BatchSigner method 0: a handle and a msg buffer in, the
 * result into uniffiOutReturn, status by reference.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Callback
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiRustCallStatusStruct

interface UniffiCallbackInterfaceBatchSignerMethod0 : Callback {
    fun callback(uniffiHandle: Long, msg: RustBufferStruct.ByValue, uniffiOutReturn: RustBufferStruct, uniffiCallStatus: UniffiRustCallStatusStruct.ByReference)
}
