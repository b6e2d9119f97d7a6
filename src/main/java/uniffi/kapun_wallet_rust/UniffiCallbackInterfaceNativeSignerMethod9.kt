/*
 * JNA callback signature for NativeSigner's privateKeyExportable slot: given a handle, writes one
 * byte through ByteByReference plus call status.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Callback
import com.sun.jna.ptr.ByteByReference
import uniffi.runtime.UniffiRustCallStatusStruct

interface UniffiCallbackInterfaceNativeSignerMethod9 : Callback {
    fun callback(uniffiHandle: Long, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatusStruct.ByReference)
}
