package uniffi.kapun_wallet_rust

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Marker for the constructors that build an object without a Rust handle, such as fakes in tests.
 */
@StabilityInferred(parameters = 1)
object NoHandle
