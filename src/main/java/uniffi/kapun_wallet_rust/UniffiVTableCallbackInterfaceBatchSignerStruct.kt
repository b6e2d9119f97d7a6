/*
 * Lays out, as a JNA structure, a native table of four function slots for batch signing: free,
 * clone, and two signing entries, batchSign and batchSignBytes. The fields are public through
 * @JvmField so JNA can read and write them.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Structure
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree

@Structure.FieldOrder("uniffiFree", "uniffiClone", "batchSign", "batchSignBytes")
internal open class UniffiVTableCallbackInterfaceBatchSignerStruct(
    uniffiFree: Any? = null,
    uniffiClone: Any? = null,
    batchSign: Any? = null,
    batchSignBytes: Any? = null,
) : Structure() {
    /**
     * Each constructor argument is cast to its slot type. A null stays null, while a value of
     * another type throws ClassCastException when the struct is built.
     */
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = uniffiFree as UniffiCallbackInterfaceFree?
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = uniffiClone as UniffiCallbackInterfaceClone?
    @JvmField var batchSign: UniffiCallbackInterfaceBatchSignerMethod0? = batchSign as UniffiCallbackInterfaceBatchSignerMethod0?
    @JvmField var batchSignBytes: UniffiCallbackInterfaceBatchSignerMethod1? = batchSignBytes as UniffiCallbackInterfaceBatchSignerMethod1?

    class UniffiByValue(
        uniffiFree: Any?,
        uniffiClone: Any?,
        batchSign: Any?,
        batchSignBytes: Any?,
    ) : UniffiVTableCallbackInterfaceBatchSignerStruct(uniffiFree, uniffiClone, batchSign, batchSignBytes), Structure.ByValue
}
