/*
 * Lays out, as a JNA structure, a native function table for the signer factory: free, clone and a
 * newSigner slot. The fields are public @JvmField properties so JNA reads them directly when it
 * writes the struct to native memory.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Structure
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree

/**
 * This order must match the native struct.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "newSigner")
internal open class UniffiVTableCallbackInterfaceSignerFactoryStruct(
    uniffiFree: Any? = null,
    uniffiClone: Any? = null,
    newSigner: Any? = null,
) : Structure() {
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = uniffiFree as UniffiCallbackInterfaceFree?
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = uniffiClone as UniffiCallbackInterfaceClone?
    @JvmField var newSigner: UniffiCallbackInterfaceSignerFactoryMethod0? = newSigner as UniffiCallbackInterfaceSignerFactoryMethod0?

    class UniffiByValue(
        uniffiFree: Any?,
        uniffiClone: Any?,
        newSigner: Any?,
    ) : UniffiVTableCallbackInterfaceSignerFactoryStruct(uniffiFree, uniffiClone, newSigner), Structure.ByValue
}
