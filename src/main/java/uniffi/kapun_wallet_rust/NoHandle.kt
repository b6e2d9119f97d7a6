package uniffi.kapun_wallet_rust

/**
 * Marker for the constructors that build an object without a Rust handle, such as fakes in tests.
 */
object NoHandle
