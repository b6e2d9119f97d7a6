/*
 * Wraps a native wallet-backend object held as a Long handle and forwards four operations to it
 * through UniffiLib. Lifetime rests on a reference count: it starts with the object's own
 * reference, callWithHandle adds one per call, and destroy or close gives up the own reference.
 * Whichever decrement reaches zero runs the registered clean action, which frees the native
 * object. Every native call receives a freshly cloned handle instead of the stored one. The three
 * suspend methods create a native future and hand it to uniffiRustCallAsync for polling and
 * lifting.
 */
package uniffi.kapun_wallet_rust

import java.util.concurrent.locks.ReentrantLock
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicLong
import kotlinx.atomicfu.atomic
import uniffi.runtime.FfiConverterString
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.uniffiRustCall
import uniffi.runtime.uniffiRustCallAsync
import uniffi.runtime.uniffiRustCallWithError

public open class WalletBackend : Disposable, WalletBackendInterface {

    /**
     * Set once in a constructor and never changed; the clean action captures this same value.
     */
    protected val handle: Long?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Becomes true on the first destroy and never resets, so uniffiIsDestroyed can already be true
     * while calls in flight still keep the native object alive.
     */
    private val wasDestroyed: AtomicBoolean = atomic(false)
    // Starts at 1 for the object's own reference, which destroy() releases; each call in flight
    // adds 1. The Rust object is freed when the count reaches 0.
    private val callCounter: AtomicLong = atomic(1L)
    // Only close() takes this lock.
    private val lock = ReentrantLock()

    // Takes over a handle received from Rust; the cleaner frees it once this object is unreachable.
    public constructor(uniffiWithHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // Every constructor registers a clean action, and clean() in destroy or callWithHandle
        // runs that same registered action.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    // Holds no Rust object: cleaning frees nothing, and any call fails at handle!!.
    public constructor(noHandle: NoHandle) {
        this.handle = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * Lowers baseUrl, creates the native object, and passes the returned handle to the primary
     * constructor, which registers it for cleaning.
     */
    public constructor(baseUrl: kotlin.String) : this(
        UniffiWithHandle,
        uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_walletbackend_new(FfiConverterString.lower(baseUrl), status)
        },
    )

    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.value

    /**
     * This private helper shadows Kotlin's synchronized and takes the ReentrantLock instead;
     * finally releases the lock even when block throws.
     */
    private fun <T> synchronized(block: () -> T): T {
        lock.lock()
        try {
            return block()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Example: with two calls in flight the count is 3. destroy drops it to 2, and the two calls
     * finishing bring it to 1 and then 0, so the second one to finish runs clean. With no call in
     * flight, destroy goes from 1 to 0 and cleans immediately.
     */
    override fun destroy() {
        // Only the first call gives up the object's own reference.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * The lock serializes concurrent close calls, and the compare-and-set in destroy still turns
     * any repeat into a no-op.
     */
    override fun close() {
        synchronized {
            this.destroy()
        }
    }

    /**
     * Example: with the count at 1, the compare-and-set raises it to 2, the block runs, and
     * finally returns it to 1. When another thread changes the count first, the compare-and-set
     * fails and the loop rereads the count and retries.
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Compare-and-set loop: no new call once the count is 0, and no overflow past MAX_VALUE.
        do {
            val c = this.callCounter.value
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // The block gets a fresh clone, never the stored handle.
            return block(this.uniffiCloneHandle())
        } finally {
            // Reaching 0 here means destroy() ran during this call, so this call frees the object.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Asks Rust for a new handle to the same object.
    fun uniffiCloneHandle(): Long {
        // Runs inside callWithHandle after the count has been raised, so the stored handle cannot
        // be freed while it is being cloned.
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_clone_walletbackend(handle!!, status)
        }
    }

    /**
     * Synchronous: the native call and its status check both run inside callWithHandle, so the
     * count stays raised until Rust returns, and only lifting the String happens afterward. A null
     * nonce is lowered as an absent option, and a failed status throws ApiException.
     */
    @Throws(ApiException::class)
    override fun generateWalletAttestationPop(key: NativeSigner, clientId: kotlin.String, credentialIssuerUrl: kotlin.String, nonce: kotlin.String?): kotlin.String {
        return FfiConverterString.lift(callWithHandle {
            uniffiRustCallWithError(ApiExceptionErrorHandler) { status ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_walletbackend_generate_wallet_attestation_pop(it, FfiConverterTypeNativeSigner.lower(key), FfiConverterString.lower(clientId), FfiConverterString.lower(credentialIssuerUrl), FfiConverterOptionalString.lower(nonce), status)
            }
        })
    }

    /**
     * callWithHandle covers only the native call that creates the future. Polling, completion and
     * freeing happen later in uniffiRustCallAsync through the rust_buffer functions, after the
     * count has already dropped. A null clientNonce or audience is lowered as an absent option,
     * and the lists are lowered in full even when empty. A null result means Rust returned an
     * empty option.
     */
    @Throws(ApiException::class)
    override suspend fun getKeyAttestation(clientNonce: kotlin.String?, audience: kotlin.String?, keyStorage: List<kotlin.String>, userAuthentication: List<kotlin.String>, keys: List<NativeSigner>): kotlin.String? {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_walletbackend_get_key_attestation(thisHandle, FfiConverterOptionalString.lower(clientNonce), FfiConverterOptionalString.lower(audience), FfiConverterSequenceString.lower(keyStorage), FfiConverterSequenceString.lower(userAuthentication), FfiConverterSequenceTypeNativeSigner.lower(keys))
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            { FfiConverterOptionalString.lift(it) },
            ApiExceptionErrorHandler,
        )
    }

    /**
     * Same async path as getKeyAttestation, with only the signer lowered before the
     * get_new_wallet_attestation future is created.
     */
    @Throws(ApiException::class)
    override suspend fun getNewWalletAttestation(key: NativeSigner): kotlin.String? {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_walletbackend_get_new_wallet_attestation(thisHandle, FfiConverterTypeNativeSigner.lower(key))
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            { FfiConverterOptionalString.lift(it) },
            ApiExceptionErrorHandler,
        )
    }

    /**
     * Identical to getNewWalletAttestation except that the future comes from the
     * get_wallet_attestation native function.
     */
    @Throws(ApiException::class)
    override suspend fun getWalletAttestation(key: NativeSigner): kotlin.String? {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_walletbackend_get_wallet_attestation(thisHandle, FfiConverterTypeNativeSigner.lower(key))
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            { FfiConverterOptionalString.lift(it) },
            ApiExceptionErrorHandler,
        )
    }

    // Captures only the handle: a reference to the object would keep it reachable forever.
    private class UniffiCleanAction(private val handle: Long?) : Runnable {
        /**
         * Reads only the captured handle h and never the wrapper's fields.
         */
        override fun run() {
            handle?.let { h ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_free_walletbackend(h, status)
                }
            }
        }
    }
}
