/*
 * JNA callback signature for SignerFactory's newSigner slot: takes a handle and a keyType buffer
 * by value, writes a 64-bit result through LongByReference plus call status.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Callback
import com.sun.jna.ptr.LongByReference
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiRustCallStatusStruct

interface UniffiCallbackInterfaceSignerFactoryMethod0 : Callback {
    fun callback(uniffiHandle: Long, keyType: RustBufferStruct.ByValue, uniffiOutReturn: LongByReference, uniffiCallStatus: UniffiRustCallStatusStruct.ByReference)
}
