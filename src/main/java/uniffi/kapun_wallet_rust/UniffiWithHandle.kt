/*
 * Declares a memberless singleton, so callers can use only its identity.
 */
package uniffi.kapun_wallet_rust

object UniffiWithHandle
