/*
 * Lays out, as a JNA structure, a three-slot native function table: free, clone and a single
 * passphrase entry. The UniffiByValue subclass has no defaults, so every slot must be supplied,
 * and JNA then passes the table by value.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Structure
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree

/**
 * Slot order fixes the memory layout that native code reads.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "passphrase")
internal open class UniffiVTableCallbackInterfaceEnterPassphraseStruct(
    uniffiFree: Any? = null,
    uniffiClone: Any? = null,
    passphrase: Any? = null,
) : Structure() {
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = uniffiFree as UniffiCallbackInterfaceFree?
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = uniffiClone as UniffiCallbackInterfaceClone?
    @JvmField var passphrase: UniffiCallbackInterfaceEnterPassphraseMethod0? = passphrase as UniffiCallbackInterfaceEnterPassphraseMethod0?

    class UniffiByValue(
        uniffiFree: Any?,
        uniffiClone: Any?,
        passphrase: Any?,
    ) : UniffiVTableCallbackInterfaceEnterPassphraseStruct(uniffiFree, uniffiClone, passphrase), Structure.ByValue
}
