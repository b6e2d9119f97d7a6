/*
 * Wraps a native Rust object in a Kotlin class, forwarding each method through generated FFI
 * functions and freeing the native side once nothing uses it. A call counter that starts at 1
 * holds one reference for the owner plus one for each call in flight. destroy or close drops the
 * owner's reference, and whichever decrement reaches zero runs the registered clean action, which
 * calls the native free function. Each native-backed method goes through callWithHandle, which
 * hands a cloned handle to the native function alongside arguments lowered by FFI converters, and
 * the result is lifted back. All but getWalletAttestation are suspend functions driven by
 * uniffiRustCallAsync.
 */
package uniffi.kapun_wallet_rust

import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicLong
import kotlinx.atomicfu.atomic
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterString
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.UniffiNullRustCallStatusErrorHandler
import uniffi.runtime.UniffiRustCallStatusHelper
import uniffi.runtime.uniffiCheckCallStatus
import uniffi.runtime.uniffiRustCallAsync
import uniffi.runtime.withReference

/**
 * Instances come from an existing handle, from no handle at all, or from a fresh native object
 * built from four arguments. The companion's fromUuid lifts a handle built from six arguments.
 */
public open class Hsm : Disposable, HsmInterface  {

    /**
     * Null only for instances built with NoHandle; uniffiCloneHandle dereferences it with !!, so
     * it must be set before any native method runs.
     */
    protected val handle: Long?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Flipped once by destroy, so a second destroy or close cannot take the owner's count a second
     * time.
     */
    private val wasDestroyed: AtomicBoolean = atomic(false)
    /**
     * Starts at 1 for the owner; reaching 0 means the native object has been handed to the clean
     * action and no new call may start.
     */
    private val callCounter: AtomicLong = atomic(1L)

    /**
     * Guards only close; destroy and callWithHandle coordinate through the atomics instead.
     */
    private val lock = ReentrantLock()

    /**
     * Takes over an existing native handle; the marker argument only selects this overload. The
     * action registered here is what finally frees the handle.
     */
    constructor(uniffiWithHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    constructor(noHandle: NoHandle) {
        this.handle = null
        // handle was set to null on the line above, so the registered action finds nothing to
        // free.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * Builds a new native object during delegation and passes its handle to the handle
     * constructor. If the status check throws, no instance exists and nothing is registered for
     * cleanup.
     */
    constructor(`pinCallback`: EnterPin, `nativeSigner`: NativeSigner, `keyMaterial`: AesKeyMaterial, `baseUrl`: kotlin.String) :
        this(
            UniffiWithHandle,
            UniffiRustCallStatusHelper.withReference { _status ->
                val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_hsm_new(
                    FfiConverterTypeEnterPin.lower(`pinCallback`),FfiConverterTypeNativeSigner.lower(`nativeSigner`),FfiConverterTypeAesKeyMaterial.lower(`keyMaterial`),FfiConverterString.lower(`baseUrl`),
                    _status)
                // Checked before returnValue is used, so a native failure aborts construction
                // instead of wrapping an invalid handle.
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
                returnValue
            })

    /**
     * True as soon as destroy has run, even while calls in flight still keep the native object
     * alive until they finish.
     */
    val uniffiIsDestroyed: Boolean
        get() = wasDestroyed.value

    /**
     * Shadows the standard synchronized helper with the explicit lock; the lock is reentrant, so
     * the same thread may nest calls.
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
     * Example: counter 1, one call in flight raises it to 2, destroy lowers it to 1, and the
     * finishing call lowers it to 0 and frees the object.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call is in flight at destroy time; otherwise the last
                // finishing call does the cleanup.
                cleanable.clean()
            }
        }
    }

    override fun close() {
        // Runs destroy under the lock, so destroy's own compare-and-set still decides whether the
        // count drops.
        synchronized { this.destroy() }
    }

    /**
     * Holds an extra count while block runs. For the suspend methods the block only creates the
     * native future, so the count is released once the future exists, not when it completes.
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Example: two threads both read 3; one compare-and-set moves it to 4, the other
            // fails, rereads 4 and moves it to 5.
            val c = this.callCounter.value
            // Zero means the clean action has already been triggered, so no call may reuse the
            // handle.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Refuses to increment past the largest Long instead of wrapping to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives a fresh clone from uniffiCloneHandle, not the stored handle
            // itself.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy ran while this call was active, this is the decrement that reaches
                // zero and frees the object.
                cleanable.clean()
            }
        }
    }

    // Frees the native object; holds no reference to the Hsm itself.
    private class UniffiCleanAction(private val handle: Long?) : Runnable {
        override fun run() {
            // A null handle, as in NoHandle instances, leaves nothing to free.
            handle?.let { h ->
                UniffiRustCallStatusHelper.withReference { status ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_free_hsm(h, status)
                    // Native errors from the free call surface through the null error handler
                    // rather than being ignored.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                }
            }
        }
    }

    /**
     * Asks the native side for a new handle to the same object for one call; requires a non-null
     * handle.
     */
    public fun uniffiCloneHandle(): Long {
        return UniffiRustCallStatusHelper.withReference { status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_clone_hsm(handle!!, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            returnValue
        }
    }

    /**
     * The native call returns a future that uniffiRustCallAsync polls, completes into a Rust
     * buffer, frees, or cancels; the buffer is lifted into HsmBatchResponse and native errors
     * become ApiException.
     */
    @Throws(ApiException::class, CancellationException::class)override suspend fun  batchKeys(): HsmBatchResponse {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_hsm_batch_keys(
                    thisHandle,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterTypeHsmBatchResponse.lift(it) },
            // Error FFI converter
            ApiExceptionErrorHandler,
        )
    }
    
    /**
     * The result travels as a u64 object handle and FfiConverterTypeHsm lifts it into a separate
     * Hsm with its own counter, which needs its own close.
     */
    @Throws(ApiException::class, CancellationException::class)override suspend fun  changePin(pinCallback: EnterPin, keyMaterial: AesKeyMaterial): Hsm {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_hsm_change_pin(
                    thisHandle,
                    FfiConverterTypeEnterPin.lower(pinCallback),FfiConverterTypeAesKeyMaterial.lower(keyMaterial),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_u64(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_u64(future) },
            // lift function
            { FfiConverterTypeHsm.lift(it) },
            // Error FFI converter
            ApiExceptionErrorHandler,
        )
    }
    
    /**
     * nonce may be null and is lowered as an optional string; errors go to the null error handler
     * instead of ApiExceptionErrorHandler, so no ApiException is declared here.
     */
    override suspend fun  generatePop(clientId: kotlin.String, credentialIssuerUrl: kotlin.String, nonce: kotlin.String?): kotlin.String? {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_hsm_generate_pop(
                    thisHandle,
                    FfiConverterString.lower(clientId),FfiConverterString.lower(credentialIssuerUrl),FfiConverterOptionalString.lower(nonce),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterOptionalString.lift(it) },
            // Error FFI converter
            UniffiNullRustCallStatusErrorHandler,
        )
    }
    
    /**
     * Synchronous: the native call runs inside callWithHandle, and the returned buffer is lifted
     * to an optional string after the count is released.
     */
    override fun getWalletAttestation(): kotlin.String? {
            return FfiConverterOptionalString.lift(
                callWithHandle {
    UniffiRustCallStatusHelper.withReference { _status ->
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_hsm_get_wallet_attestation(
        it,  _status)
    // Checked inside the callWithHandle block, so an error still passes through the finally that
    // releases the count.
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    returnValue
}
                }
            )
    }

    /**
     * Follows the same buffer-based future path as batchKeys, lifting the result into
     * WalletAttestationResult.
     */
    @Throws(ApiException::class, CancellationException::class)
    override suspend fun refreshWalletAttestation(): WalletAttestationResult {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_hsm_refresh_wallet_attestation(thisHandle)
            },
            { future, callback, continuation ->
                UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation)
            },
            { future, continuation ->
                UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation)
            },
            { future ->
                UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future)
            },
            { future ->
                UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future)
            },
            { FfiConverterTypeWalletAttestationResult.lift(it) },
            ApiExceptionErrorHandler
        )
    }
    
    /**
     * Same buffer-based future path, lifting into HsmRegistrationResult.
     */
    @Throws(ApiException::class, CancellationException::class)override suspend fun  register(): HsmRegistrationResult {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_hsm_register(
                    thisHandle,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterTypeHsmRegistrationResult.lift(it) },
            // Error FFI converter
            ApiExceptionErrorHandler,
        )
    }
    
    /**
     * The payload is lowered as one byte buffer and the signature is lifted back as a byte array.
     */
    @Throws(ApiException::class, CancellationException::class)override suspend fun  sign(signPayload: kotlin.ByteArray): kotlin.ByteArray {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_hsm_sign(
                    thisHandle,
                    FfiConverterByteArray.lower(signPayload),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterByteArray.lift(it) },
            // Error FFI converter
            ApiExceptionErrorHandler,
        )
    }
    
    /**
     * The whole list is lowered as one sequence of byte arrays, and the result comes back as one
     * sequence too.
     */
    @Throws(ApiException::class, CancellationException::class)override suspend fun  signBatchAll(signPayloads: List<kotlin.ByteArray>): List<kotlin.ByteArray> {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_hsm_sign_batch_all(
                    thisHandle,
                    FfiConverterSequenceByteArray.lower(signPayloads),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterSequenceByteArray.lift(it) },
            // Error FFI converter
            ApiExceptionErrorHandler,
        )
    }
    
    /**
     * Sends both the key id and the payload to one native call and lifts one byte array back.
     */
    @Throws(ApiException::class, CancellationException::class)override suspend fun  signBatchOne(keyId: kotlin.String, signPayload: kotlin.ByteArray): kotlin.ByteArray {
        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_hsm_sign_batch_one(
                    thisHandle,
                    FfiConverterString.lower(keyId),FfiConverterByteArray.lower(signPayload),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterByteArray.lift(it) },
            // Error FFI converter
            ApiExceptionErrorHandler,
        )
    }
    
    companion object {
        
        /**
         * Builds an Hsm from a stored uuid and wallet attestation string; unlike the constructor,
         * the new handle is lifted through FfiConverterTypeHsm.
         */
        fun `fromUuid`(`pinCallback`: EnterPin, `nativeSigner`: NativeSigner, `keyMaterial`: AesKeyMaterial, `baseUrl`: kotlin.String, `walletAttestation`: kotlin.String, uuid: kotlin.String): Hsm {
            return FfiConverterTypeHsm.lift(
    UniffiRustCallStatusHelper.withReference { _status ->
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_hsm_from_uuid(
        FfiConverterTypeEnterPin.lower(`pinCallback`),FfiConverterTypeNativeSigner.lower(`nativeSigner`),FfiConverterTypeAesKeyMaterial.lower(`keyMaterial`),FfiConverterString.lower(`baseUrl`),FfiConverterString.lower(`walletAttestation`),FfiConverterString.lower(uuid),
        _status)
    // Runs before lifting, so a native error throws here and no Hsm is produced.
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    returnValue
}
        )
        }
        
    }

}
