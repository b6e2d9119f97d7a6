package uniffi.kapun_wallet_rust

import java.util.concurrent.locks.ReentrantLock
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicLong
import kotlinx.atomicfu.atomic
import uniffi.runtime.FfiConverterString
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.UniffiNullRustCallStatusErrorHandler
import uniffi.runtime.UniffiRustCallStatusHelper
import uniffi.runtime.uniffiCheckCallStatus
import uniffi.runtime.withReference

/**
 * Wraps a native EnterPassphrase handle. Calls in flight keep it alive, as in NativeSignerImpl: the
 * native free runs after the last one ends.
 */
open class EnterPassphraseImpl: Disposable, EnterPassphrase {

    internal constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    internal constructor(noHandle: NoHandle) {
        this.handle = null
        // Here handle has just been set to null, so the registered action frees nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    protected val handle: Long?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = atomic(false)
    private val callCounter: AtomicLong = atomic(1L)

    val uniffiIsDestroyed: Boolean
        get() = wasDestroyed.value

    private val lock = ReentrantLock()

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
                cleanable.clean()
            }
        }
    }

    override fun close() {
        synchronized_() {
            this.destroy()
        }
    }

    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.value
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Refuses a new call instead of letting the count wrap around to a negative value.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives a fresh clone of the handle, not the stored one.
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
            // Frees the native object exactly when a handle is present. A null handle makes this a
            // no-op.
            handle?.let { UniffiRustCallStatusHelper.withReference { status ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_free_enterpassphrase(it,status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            } }
        }
    }

    fun uniffiCloneHandle(): Long {
        return UniffiRustCallStatusHelper.withReference { status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_clone_enterpassphrase(handle!!,status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            returnValue
        }
    }


    @Throws()override fun `passphrase`(): kotlin.String {
    return FfiConverterString.lift(
        callWithHandle() {
    UniffiRustCallStatusHelper.withReference { status -> 
    val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_enterpassphrase_passphrase(it, status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
    }
    })
    }
    
    companion object
}
