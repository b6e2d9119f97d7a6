package uniffi.kapun_util_rust

/**
 * The property "uniffi.component.kapun_util_rust.libraryOverride", when set, replaces the library
 * name.
 */
@Synchronized
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    return libOverride ?: "kapun_util_rust"
}

/**
 * A library built for another contract version would make every call unreliable, so a mismatch
 * is fatal.
 */
internal fun uniffiCheckContractApiVersion(lib: UniffiLib) {
    val bindingsContractVersion = 30
    val scaffoldingContractVersion = lib.ffi_kapun_util_rust_uniffi_contract_version()
    if (bindingsContractVersion != scaffoldingContractVersion) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Loads the util component's library and checks its contract version; the wallet component calls
 * this once its own library is ready.
 */
fun uniffiEnsureInitialized() {
    UniffiLib.INSTANCE
}
