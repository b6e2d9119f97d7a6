/*
 * Lays out, as a JNA structure, a native function table with free, clone and one pin slot.
 * UniffiByValue marks it for passing by value rather than by reference.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Structure
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree

@Structure.FieldOrder("uniffiFree", "uniffiClone", "pin")
internal open class UniffiVTableCallbackInterfaceEnterPinStruct(
    uniffiFree: Any? = null,
    uniffiClone: Any? = null,
    pin: Any? = null,
) : Structure() {
    /**
     * Unset slots stay null, because the base constructor defaults every argument to null.
     */
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = uniffiFree as UniffiCallbackInterfaceFree?
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = uniffiClone as UniffiCallbackInterfaceClone?
    @JvmField var pin: UniffiCallbackInterfaceEnterPinMethod0? = pin as UniffiCallbackInterfaceEnterPinMethod0?

    class UniffiByValue(
        uniffiFree: Any?,
        uniffiClone: Any?,
        pin: Any?,
    ) : UniffiVTableCallbackInterfaceEnterPinStruct(uniffiFree, uniffiClone, pin), Structure.ByValue
}
