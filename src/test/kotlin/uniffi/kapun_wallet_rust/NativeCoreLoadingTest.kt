/*
 * Checks that UniffiLib.INSTANCE is one shared instance and that both native libraries report
 * contract version 30 on first use.
 */
package uniffi.kapun_wallet_rust

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class NativeCoreLoadingTest {
    @Test
    fun firstUseLoadsBothCoresAndPassesTheirChecks() {
        val lib = UniffiLib.INSTANCE
        assertSame(lib, UniffiLib.INSTANCE)
        assertEquals(30, lib.ffi_kapun_wallet_rust_uniffi_contract_version())
        assertEquals(30, uniffi.kapun_util_rust.UniffiLib.INSTANCE.ffi_kapun_util_rust_uniffi_contract_version())
    }
}
