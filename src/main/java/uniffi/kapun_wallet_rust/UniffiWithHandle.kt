package uniffi.kapun_wallet_rust

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Declares no members, so its single instance carries no state.
 */
@StabilityInferred(parameters = 1)
object UniffiWithHandle
