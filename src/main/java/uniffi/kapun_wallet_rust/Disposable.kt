package uniffi.kapun_wallet_rust

/**
 * An object backed by a Rust handle. destroy() gives up the object's own reference; close() does
 * the same, so the objects work with use {}.
 */
public interface Disposable : AutoCloseable {
    fun destroy()
}
