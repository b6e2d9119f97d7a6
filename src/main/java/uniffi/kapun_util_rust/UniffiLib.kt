package uniffi.kapun_util_rust

import com.sun.jna.Library
import com.sun.jna.Native

/**
 * The util component's own library. No caller here needs one of its functions (a Value crosses as
 * JSON text), so only the contract version is bound.
 */
internal interface UniffiLib : Library {
    companion object {
        internal val INSTANCE: UniffiLib by lazy {
            val componentName = "kapun_util_rust"
            Native.load<UniffiLib>(findLibraryName(componentName), UniffiLib::class.java).also { lib: UniffiLib ->
                uniffiCheckContractApiVersion(lib)
            }
        }
    }

    fun ffi_kapun_util_rust_uniffi_contract_version(
    ): Int
}
