/*
 * Lays out, as a JNA structure, a native table of four function slots: free, clone, key and nonce.
 * Each field starts null unless a value of its callback type is passed in, and UniffiByValue
 * passes the same table by value instead of by pointer.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Structure
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree

/**
 * JNA places fields in this order, so it must match the native layout slot for slot.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "getKey", "getNonce")
internal open class UniffiVTableCallbackInterfaceAesKeyMaterialStruct(
    uniffiFree: Any? = null,
    uniffiClone: Any? = null,
    getKey: Any? = null,
    getNonce: Any? = null,
) : Structure() {
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = uniffiFree as UniffiCallbackInterfaceFree?
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = uniffiClone as UniffiCallbackInterfaceClone?
    @JvmField var getKey: UniffiCallbackInterfaceAesKeyMaterialMethod0? = getKey as UniffiCallbackInterfaceAesKeyMaterialMethod0?
    @JvmField var getNonce: UniffiCallbackInterfaceAesKeyMaterialMethod1? = getNonce as UniffiCallbackInterfaceAesKeyMaterialMethod1?

    class UniffiByValue(
        uniffiFree: Any?,
        uniffiClone: Any?,
        getKey: Any?,
        getNonce: Any?,
    ) : UniffiVTableCallbackInterfaceAesKeyMaterialStruct(uniffiFree, uniffiClone, getKey, getNonce), Structure.ByValue
}
