/*
 * Wraps a native signer object behind a Long handle and exposes its key and signing operations to
 * Kotlin. Every method call goes through callWithHandle. It raises a shared call counter, passes a
 * freshly cloned handle to the native function, checks the returned call status, and lifts the raw
 * result into ByteArray, String, Boolean or String?. The counter starts at 1 for the owner's
 * share. destroy removes that share once, and whichever decrement reaches zero runs the registered
 * cleaner, which frees the native handle. After that, further calls throw IllegalStateException.
 */
package uniffi.kapun_wallet_rust

import java.util.concurrent.locks.ReentrantLock
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicLong
import kotlinx.atomicfu.atomic
import uniffi.runtime.FfiConverterBoolean
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterString
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.UniffiNullRustCallStatusErrorHandler
import uniffi.runtime.UniffiRustCallStatusHelper
import uniffi.runtime.uniffiCheckCallStatus
import uniffi.runtime.withReference

open class NativeSignerImpl: Disposable, NativeSigner {

    /**
     * Takes an existing native handle and registers a cleaner action holding the same handle, so
     * that running the cleanable frees it.
     */
    internal constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * Builds an instance with no native handle. The registered action holds null, so running it
     * does nothing.
     */
    internal constructor(noHandle: NoHandle) {
        this.handle = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * Null only for instances built through the NoHandle constructor.
     */
    protected val handle: Long?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = atomic(false)
    /**
     * Starts at 1 as the owner's share, and each call in progress adds one. The handle is cleaned
     * only when the count drops to 0.
     */
    private val callCounter: AtomicLong = atomic(1L)

    val uniffiIsDestroyed: Boolean
        get() = wasDestroyed.value

    private val lock = ReentrantLock()

    /**
     * Runs block while holding lock, and releases the lock even if block throws.
     */
    private fun <T> synchronized_(block: () -> T): T {
        lock.lock()
        try {
            return block.invoke()
        } finally {
            lock.unlock()
        }
    }


    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached here only when no call is in progress. With one call running, the count
                // goes from 2 to 1 here, and that call's own finally later takes it to 0 and
                // cleans.
                cleanable.clean()
            }
        }
    }

    /**
     * Serializes close calls through the lock. Repeated close has no further effect because
     * destroy acts only on its first call.
     */
    override fun close() {
        synchronized_() {
            this.destroy()
        }
    }

    /**
     * Example: with the count at 1, a call sets it to 2 and restores 1 on return. If destroy runs
     * meanwhile, the count goes 2, 1, then 0 in the finally below, so the handle is freed only
     * after the call completes.
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.value
            // A count of 0 means the owner's share was released and clean was already invoked, so
            // no handle may be used.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Refuses to increment past Long.MAX_VALUE so the counter cannot wrap to a negative
            // value.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The native function receives a clone of the handle rather than the stored one.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val handle: Long?) : Runnable {
        override fun run() {
            // Frees the handle through the native free function and checks the status. A null
            // handle skips the call entirely.
            handle?.let { UniffiRustCallStatusHelper.withReference { status ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_free_nativesigner(it,status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            } }
        }
    }

    /**
     * Asks the native side for a clone of the stored handle and checks the status before returning
     * it. handle!! throws NullPointerException when the handle is null.
     */
    fun uniffiCloneHandle(): Long {
        return UniffiRustCallStatusHelper.withReference { status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_clone_nativesigner(handle!!,status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            returnValue
        }
    }

    /**
     * Each method below follows the same pattern. callWithHandle supplies the cloned handle as it,
     * the native function fills status, uniffiCheckCallStatus checks it, and the raw value is
     * lifted to a Kotlin type.
     */
    @Throws()override fun `keyReference`(): ByteArray {
                return FfiConverterByteArray.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_key_reference(it, status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
    }
    })
    }
    
    
    /**
     * Unlike the getters that declare no exception, a failing status here is checked by
     * SigningExceptionErrorHandler, matching the declared SigningException.
     */
    @Throws(SigningException::class)override fun `privateKey`(): ByteArray {
    return FfiConverterByteArray.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_private_key(it, status
    )
    uniffiCheckCallStatus(SigningExceptionErrorHandler, status)
    returnValue
    }
    })
    }
    
    /**
     * The message string is lowered to its native form with FfiConverterString before the call.
     * Errors surface as SigningException.
     */
    @Throws(SigningException::class)override fun `sign`(`msg`: kotlin.String): ByteArray {
    return FfiConverterByteArray.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_sign(it, FfiConverterString.lower(`msg`), status
    )
    uniffiCheckCallStatus(SigningExceptionErrorHandler, status)
    returnValue
    }
    })
    }
    
    /**
     * Same flow as sign, but takes raw bytes, lowered with FfiConverterByteArray.
     */
    @Throws(SigningException::class)override fun `signBytes`(`msg`: ByteArray): ByteArray {
    return FfiConverterByteArray.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_sign_bytes(it, FfiConverterByteArray.lower(`msg`), status
    )
    uniffiCheckCallStatus(SigningExceptionErrorHandler, status)
    returnValue
    }
    })
    }
    
    /**
     * Returns bytes lifted by FfiConverterByteArray, and is checked with the null error handler
     * like keyReference.
     */
    @Throws()override fun `publicKey`(): ByteArray {
                return FfiConverterByteArray.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_public_key(it, status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
    }
    })
    }
    
    /**
     * The native result is lifted to a Kotlin String by FfiConverterString.
     */
    @Throws()override fun `keyId`(): kotlin.String {
                return FfiConverterString.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_key_id(it, status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
    }
    })
    }
    
    @Throws()override fun `jwtHeader`(): kotlin.String {
                return FfiConverterString.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_jwt_header(it, status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
    }
    })
    }
    
    @Throws()override fun `alg`(): kotlin.String {
                return FfiConverterString.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_alg(it, status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
    }
    })
    }
    
    @Throws()override fun `publicKeyJwk`(): kotlin.String {
                return FfiConverterString.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_public_key_jwk(it, status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
    }
    })
    }
    
    /**
     * The result is lifted from its native boolean representation by FfiConverterBoolean.
     */
    @Throws()override fun `privateKeyExportable`(): kotlin.Boolean {
                return FfiConverterBoolean.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_private_key_exportable(it, status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
    }
    })
    }
    
    /**
     * Returns null when the native result encodes an absent value, as lifted by
     * FfiConverterOptionalString.
     */
    @Throws()override fun `keyAttestation`(): kotlin.String? {
                return FfiConverterOptionalString.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_nativesigner_key_attestation(it, status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
    }
    })
    }
    
    
    companion object
}
