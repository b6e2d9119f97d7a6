package uniffi.kapun_wallet_rust

/**
 * How a transaction code is entered; wire value is ordinal + 1.
 */
enum class InputMode {
    Numeric,
    Text,
}
