/*
 * Stand-in for the wallet's native util core (the library `kapun_util_rust` that the util
 * bindings load): only the contract version that loading checks.
 */
#include <stdint.h>

__attribute__((visibility("default"))) int32_t ffi_kapun_util_rust_uniffi_contract_version(void) { return 30; }
