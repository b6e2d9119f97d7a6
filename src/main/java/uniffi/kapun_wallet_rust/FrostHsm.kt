/*
 * Wraps an object that lives in the Rust library behind a native handle and exposes its
 * registration, attestation, proof and signing operations to Kotlin. The constructor and the
 * companion factory get a handle from Rust. Every method goes through callWithHandle, which raises
 * a call counter, passes a cloned handle to the Rust function and lowers the counter again
 * afterwards. Suspend methods hand the returned Rust future to uniffiRustCallAsync together with
 * poll, complete, free and cancel callbacks and a lift function. close and destroy drop the
 * creation count of 1, and the cleaner frees the Rust object once the counter reaches zero.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterString
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.UniffiNullRustCallStatusErrorHandler
import uniffi.runtime.UniffiRustCallStatusHelper
import uniffi.runtime.uniffiCheckCallStatus
import uniffi.runtime.uniffiRustCallAsync
import uniffi.runtime.withReference

public open class FrostHsm : Disposable, FrostHsmInterface
{
    // Null only for objects built with NoHandle; uniffiCloneHandle uses handle!!, so any method
    // call on such an object throws.
    protected val handle: Long?
    protected val cleanable: UniffiCleaner.Cleanable

    // Set once by destroy, so repeated destroy or close calls never decrement the counter a second
    // time.
    private val wasDestroyed: kotlinx.atomicfu.AtomicBoolean = kotlinx.atomicfu.atomic(false)
    // Starts at 1 for the owner's reference, and each in-flight call adds one. For example, if
    // destroy runs during one active call, the counter goes from 2 to 1, and that call's finally
    // block takes it to 0 and frees the object.
    private val callCounter: kotlinx.atomicfu.AtomicLong = kotlinx.atomicfu.atomic(1L)

    private val lock = java.util.concurrent.locks.ReentrantLock()

    // Only close uses this helper, so concurrent close calls run one at a time; destroy's
    // compareAndSet already guards against a double decrement.
    private fun <T> synchronized(block: () -> T): T {
        lock.lock()
        try {
            return block()
        } finally {
            lock.unlock()
        }
    }


    /**
    * @suppress
    */
    public constructor(uniffiWithHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // The clean action captures the handle so the Rust object can be freed later without
        // keeping this wrapper reachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
    * @suppress
    * 
    * This constructor can be used to instantiate a fake object. Any
    * attempt to actually use an object constructed this way will fail as there is no
    * connected Rust object.
    */
    public constructor(noHandle: NoHandle) {
        this.handle = null
        // The handle field was just set to null, so the registered action has nothing to free.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }



    // Lowers the strings and both callback objects for the FFI call, checks the returned status,
    // and forwards the resulting handle to the UniffiWithHandle constructor.
    public constructor(`baseUrl`: kotlin.String, `email`: kotlin.String, `passphraseCallback`: EnterPassphrase, `frostSigner`: FrostSigner):
        this(UniffiWithHandle,
    
    UniffiRustCallStatusHelper.withReference { _status ->
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_frosthsm_new(FfiConverterString.lower(`baseUrl`), FfiConverterString.lower(`email`), FfiConverterTypeEnterPassphrase.lower(`passphraseCallback`), FfiConverterTypeFrostSigner.lower(`frostSigner`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    returnValue
}
    )
    // Lets the object be used with Kotlin's use blocks; freeing still waits for any calls that are
    // in flight.
    override fun close() {
        synchronized {
            this.destroy()
        }
    }

        /**
         * @suppress
         */
        public fun uniffiCloneHandle(): Long {
            // Gets a handle from Rust's clone function for the stored object; callWithHandle
            // passes this handle to each method instead of the stored one.
            return UniffiRustCallStatusHelper.withReference { _status ->
                val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_clone_frosthsm(handle!!, _status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
                returnValue
            }
        }


    // If calls are still running, the counter stays above zero here, and the last call to finish
    // triggers the clean.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Reports only that destroy has run, not that the Rust object has already been freed.
    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.value

    

    /**
    * @suppress
    */
internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
    // Check and increment the call counter, to keep the object alive.
            // This needs a compare-and-set retry loop in case of concurrent updates.
            do {
                // The value is read again on every retry, so the checks below always see the
                // latest count.
                val c = this.callCounter.value
                // Zero means the owner's count was dropped and the last call has finished, so the
                // Rust object is gone or about to be freed.
                if (c == 0L) {
                    throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
                }
                // Refuses the call rather than let the increment wrap to a negative count.
                if (c == Long.MAX_VALUE) {
                    throw IllegalStateException("${this::class.simpleName} call counter would overflow")
                }
            } while (! this.callCounter.compareAndSet(c, c + 1L))
            // Now we can safely do the method call without the handle being freed concurrently.
            try {
                // The clone is taken only after the increment, so the object cannot be freed
                // between the check and the Rust call.
                return block(this.uniffiCloneHandle())
            } finally {
                // This decrement always matches the increment we performed above.
                if (this.callCounter.decrementAndGet() == 0L) {
                    // Reached with zero only if destroy ran while this call was active, so this
                    // call frees the object.
                    cleanable.clean()
                }
            }
      }

        
    // The Rust future yields a buffer that is lifted to an optional string, and Rust errors go
    // through the null error handler, not into a typed exception.
    override suspend fun `generatePop`(`clientId`: kotlin.String, `credentialIssuerUrl`: kotlin.String): kotlin.String? {
            return uniffiRustCallAsync(
                callWithHandle {
    // Call the method in Rust.
            UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frosthsm_generate_pop(
                it,
                FfiConverterString.lower(`clientId`),FfiConverterString.lower(`credentialIssuerUrl`),
            )
    },
                { future, callback, continuation ->
                    UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation)
                },
                { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
                { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
                // lift function
                { FfiConverterOptionalString.lift(it) },
                // Error FFI converter
                UniffiNullRustCallStatusErrorHandler,
            )
    }

    
    // Synchronous call: the status is checked inside the pinned block, and the returned buffer is
    // lifted into an optional string after the counter has been lowered again.
    override fun `getWalletAttestation`(): kotlin.String? {
            return FfiConverterOptionalString.lift(
        callWithHandle {
    // Call the method in Rust.
        UniffiRustCallStatusHelper.withReference { status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frosthsm_get_wallet_attestation(
                it,
                
                status)
            // Raises here if the Rust side reported a failure, before any buffer is lifted.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            returnValue
        }
    }
    )
    }
    

        
    /**
     * 
     * @throws ApiException
     * 
    */
    @Throws(ApiException::class, kotlin.coroutines.cancellation.CancellationException::class)
    override suspend fun `refreshWalletAttestation`(): WalletAttestationResult {
            // ApiExceptionErrorHandler turns Rust errors into ApiException. If the coroutine is
            // cancelled, the cancel callback is passed to uniffiRustCallAsync for the Rust future.
            return uniffiRustCallAsync(
                callWithHandle {
    // Call the method in Rust.
            UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frosthsm_refresh_wallet_attestation(
                it,
                
            )
    },
                { future, callback, continuation ->
                    UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation)
                },
                { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
                { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
                // lift function
                { FfiConverterTypeWalletAttestationResult.lift(it) },
                // Error FFI converter
                ApiExceptionErrorHandler,
            )
    }

    
        
    /**
     * 
     * @throws ApiException
     * 
    */
    @Throws(ApiException::class, kotlin.coroutines.cancellation.CancellationException::class)
    override suspend fun `register`(): HsmRegistrationResult {
            // Same async path as refreshWalletAttestation, but the buffer is lifted into an
            // HsmRegistrationResult.
            return uniffiRustCallAsync(
                callWithHandle {
    // Call the method in Rust.
            UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frosthsm_register(
                it,
                
            )
    },
                { future, callback, continuation ->
                    UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation)
                },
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
     * 
     * @throws ApiException
     * 
    */
    @Throws(ApiException::class, kotlin.coroutines.cancellation.CancellationException::class)
    override suspend fun `sign`(`payload`: kotlin.ByteArray): kotlin.ByteArray {
            // The payload is lowered into a byte buffer for Rust, and the buffer that comes back
            // is lifted into the returned byte array.
            return uniffiRustCallAsync(
                callWithHandle {
    // Call the method in Rust.
            UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frosthsm_sign(
                it,
                FfiConverterByteArray.lower(`payload`),
            )
    },
                { future, callback, continuation ->
                    UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation)
                },
                { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
                { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
                // lift function
                { FfiConverterByteArray.lift(it) },
                // Error FFI converter
                ApiExceptionErrorHandler,
            )
    }

    

    
    public companion object
    {
        
        // Unlike the public constructor, this also takes an existing uuid and attestation, and
        // FfiConverterTypeFrostHsm.lift wraps the returned handle in a new FrostHsm.
        fun `withUuid`(`baseUrl`: kotlin.String, `email`: kotlin.String, `passphraseCallback`: EnterPassphrase, `uuid`: kotlin.String, `attestation`: kotlin.String, `frostSigner`: FrostSigner): FrostHsm {
            return FfiConverterTypeFrostHsm.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_frosthsm_with_uuid(FfiConverterString.lower(`baseUrl`), FfiConverterString.lower(`email`), FfiConverterTypeEnterPassphrase.lower(`passphraseCallback`), FfiConverterString.lower(`uuid`), FfiConverterString.lower(`attestation`), FfiConverterTypeFrostSigner.lower(`frostSigner`),_status)
    // Raises before lift if construction failed, so no wrapper is created for a failed call.
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    returnValue
}
    )
        }
        
    }

    // Frees the Rust object behind the handle, if there is one.
    private class UniffiCleanAction(private val handle: Long?) : Runnable {
        /**
         * Run by the cleaner when clean is called; freeing failures surface through the status
         * check below.
         */
        override fun run() {
            handle?.let { h ->
                UniffiRustCallStatusHelper.withReference { status ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_free_frosthsm(h, status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                }
            }
        }
    }
        
}
