/*
 * Wraps a native Rust backuper object in a Kotlin class whose suspend methods each pass a handle
 * to a native function, then drive the returned future through uniffiRustCallAsync with poll,
 * complete, free and cancel functions matched to the result type. Instances come from the
 * three-argument constructor or from withToken, and both call a native constructor and check its
 * call status. A shared call counter starting at 1 ties the lifetime together: each method call
 * raises it while it needs the handle, destroy drops the object's own count, and whichever step
 * brings it to zero runs the cleaner, whose action frees the native handle. Calls made after that
 * point fail with IllegalStateException.
 */
package uniffi.kapun_wallet_rust

import java.util.concurrent.CancellationException

import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicLong
import kotlinx.atomicfu.atomic

import uniffi.runtime.FfiConverterString
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.UniffiNullRustCallStatusErrorHandler
import uniffi.runtime.UniffiRustCallStatusHelper
import uniffi.runtime.uniffiCheckCallStatus
import uniffi.runtime.uniffiRustCallAsync
import uniffi.runtime.withReference

public class Backuper: Disposable, BackuperInterface {

        /**
         * Null only for objects built with NoHandle; any method that needs a handle then fails at
         * the handle!! in uniffiCloneHandle with a NullPointerException.
         */
        protected val handle: Long?

        protected val cleanable: UniffiCleaner.Cleanable


        /**
         * Ensures destroy takes the object's own count off callCounter at most once, however many
         * times destroy or close is called.
         */
        private val wasDestroyed: AtomicBoolean = atomic(false)
        /**
         * Starts at 1 to stand for the object's own reference, and each running callWithHandle
         * adds one. Once it reaches 0 it never rises again, because callWithHandle refuses to
         * increment from 0.
         */
        private val callCounter: AtomicLong = atomic(1L)
        
    
        /**
         * Used only by close, through the private synchronized helper below.
         */
        private val lock = java.util.concurrent.locks.ReentrantLock()
    
        /**
         * Runs block while holding lock and releases it even if block throws; since the lock is
         * reentrant, a thread that already holds it can enter again without blocking.
         */
        private fun <T> synchronized(block: () -> T): T {
            lock.lock()
            try {
                return block()
            } finally {
                lock.unlock()
            }
        }

    // Wraps a handle received from Rust; the cleaner frees it once this object is unreachable.
    public constructor(uniffiWithHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    // Creates an object without a Rust handle, so cleaning it frees nothing.
    public constructor(noHandle: NoHandle) {
        this.handle = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * Delegates to the handle constructor with the value returned by the native constructor; the
     * status is checked inside the block before that value is passed on.
     */
    public constructor(oidcSettings: OidcSettings, baseUrl: kotlin.String, email: kotlin.String) :
        this(UniffiWithHandle, UniffiRustCallStatusHelper.withReference { status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_backuper_new(
                FfiConverterTypeOidcSettings.lower(oidcSettings),
                FfiConverterString.lower(baseUrl),
                FfiConverterString.lower(email),
                status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            returnValue
        })

    /**
     * Reports only that destroy has run; the native object can still be alive while a call that
     * started earlier keeps the counter above 0.
     */
    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.value

    /**
     * Example: with no call running, the counter goes from 1 to 0 and the handle is freed at once;
     * with one call running (counter 2), destroy leaves 1 and that call's finally block frees the
     * handle.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // Clean up if we're the last reference
            if (this.callCounter.decrementAndGet() == 0L) {
                this.cleanable.clean()
            }
        }
    }

    /**
     * Has the same effect as destroy, so closing twice or closing after destroy does nothing more;
     * the lock also makes concurrent close calls run one at a time.
     */
    override fun close() {
        synchronized {
            this.destroy()
        }
    }

    /**
     * The block receives a fresh handle from uniffiCloneHandle rather than the stored one, and the
     * counter stays raised only while block runs. In the async methods block only starts the
     * native future, so the counter drops back as soon as the future handle is returned, before
     * the future completes.
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the handle alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.value
            // A count of 0 means destroy has run and no call still held the handle, so it has
            // already been freed.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Refuses to increment past Long.MAX_VALUE, so the count cannot wrap to a negative
            // number and break the zero test.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached when destroy ran during this call, making this call's decrement the last
                // one.
                this.cleanable.clean()
            }
        }
    }

    // Asks Rust for a new handle to the same object.
    fun uniffiCloneHandle(): Long {
    // The call status is checked before the cloned handle is returned to the caller.
    return UniffiRustCallStatusHelper.withReference { status ->
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_clone_backuper(handle!!, status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
}
    }


    @Throws(ApiException::class, CancellationException::class)
        override suspend fun createBackup(`blob`: kotlin.String)
         {
            // Lowers blob to its native form; the void poll, complete, free and cancel set matches
            // a method without a result, and the identity lift returns that result unchanged.
            // Failures go through ApiExceptionErrorHandler.
            return uniffiRustCallAsync(
                callWithHandle { thisHandle ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_backuper_create_backup(
                        thisHandle,
                        FfiConverterString.lower(`blob`),
                    )
                },
                {
                    future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_void(future, callback, continuation)
                },
                {
                    future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_void(future, continuation)
                },
                {
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_void(future)
                },
                { 
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_void(future)
                },
                {  returnValue -> returnValue},
                ApiExceptionErrorHandler
            )
        }
    

    @Throws(ApiException::class, CancellationException::class)
        override suspend fun deleteBackup()
         {
            // Follows the same void pattern as createBackup, passing only the handle.
            return uniffiRustCallAsync(
                callWithHandle { thisHandle ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_backuper_delete_backup(
                        thisHandle,
                    )
                },
                {
                    future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_void(future, callback, continuation)
                },
                {
                    future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_void(future, continuation)
                },
                {
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_void(future)
                },
                { 
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_void(future)
                },
                {  returnValue -> returnValue},
                ApiExceptionErrorHandler
            )
        }
    

    @Throws(ApiException::class, CancellationException::class)
        override suspend fun getBackup(): kotlin.String
         {
            // Uses the rust_buffer variants because the result comes back as a buffer, which
            // FfiConverterString.lift turns into a Kotlin String.
            return uniffiRustCallAsync(
                callWithHandle { thisHandle ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_backuper_get_backup(
                        thisHandle,
                    )
                },
                {
                    future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation)
                },
                {
                    future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation)
                },
                {
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future)
                },
                { 
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future)
                },
                {  returnValue -> FfiConverterString.lift(returnValue) },
                ApiExceptionErrorHandler
            )
        }
    

    @Throws(BackendException::class, CancellationException::class)
        override suspend fun getToken(): kotlin.String
         {
            // Same buffer-to-String path as getBackup, but failures go through
            // BackendExceptionErrorHandler, matching the BackendException in its Throws
            // annotation.
            return uniffiRustCallAsync(
                callWithHandle { thisHandle ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_backuper_get_token(
                        thisHandle,
                    )
                },
                {
                    future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation)
                },
                {
                    future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation)
                },
                {
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future)
                },
                { 
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future)
                },
                {  returnValue -> FfiConverterString.lift(returnValue) },
                BackendExceptionErrorHandler
            )
        }
    

    @Throws(ApiException::class, CancellationException::class)
        override suspend fun verifyUserFinalize(`verificationCode`: kotlin.String)
         {
            // Lowers verificationCode and otherwise follows the void pattern with
            // ApiExceptionErrorHandler.
            return uniffiRustCallAsync(
                callWithHandle { thisHandle ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_backuper_verify_user_finalize(
                        thisHandle,
                        FfiConverterString.lower(`verificationCode`),
                    )
                },
                {
                    future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_void(future, callback, continuation)
                },
                {
                    future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_void(future, continuation)
                },
                {
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_void(future)
                },
                { 
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_void(future)
                },
                {  returnValue -> returnValue},
                ApiExceptionErrorHandler
            )
        }
    

    @Throws(ApiException::class, CancellationException::class)
        override suspend fun verifyUserStart()
         {
            // Void pattern with only the handle as argument, like deleteBackup.
            return uniffiRustCallAsync(
                callWithHandle { thisHandle ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_backuper_verify_user_start(
                        thisHandle,
                    )
                },
                {
                    future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_void(future, callback, continuation)
                },
                {
                    future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_void(future, continuation)
                },
                {
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_void(future)
                },
                { 
                    future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_void(future)
                },
                {  returnValue -> returnValue},
                ApiExceptionErrorHandler
            )
        }
    


    
    companion object {
        
    
          
      /**
       * Also passes accessToken to the native constructor; unlike the secondary constructor, it
       * turns the raw handle into a Backuper through FfiConverterTypeBackuper.lift after the
       * status check.
       */
      fun withToken(`accessToken`: kotlin.String, `oidcSettings`: OidcSettings, `baseUrl`: kotlin.String, `email`: kotlin.String): Backuper {
        return FfiConverterTypeBackuper.lift(
    UniffiRustCallStatusHelper.withReference { status ->
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_backuper_with_token(
      FfiConverterString.lower(`accessToken`),FfiConverterTypeOidcSettings.lower(`oidcSettings`),FfiConverterString.lower(`baseUrl`),FfiConverterString.lower(`email`),status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
}
    )
    }
    
    }
        
    
        /**
         * Holds only the handle, not the Backuper, because holding the Backuper would keep it
         * reachable and the cleaner could then never run this action.
         */
        private class UniffiCleanAction(private val handle: Long?) : Runnable {
            override fun run() {
                // A null handle, which comes from the NoHandle constructor, makes run do nothing;
                // otherwise the native free function is called and its status is checked.
                handle?.let { handle ->
                UniffiRustCallStatusHelper.withReference { status ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_free_backuper(handle, status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                }}
            }
        }
    
        
        
}
