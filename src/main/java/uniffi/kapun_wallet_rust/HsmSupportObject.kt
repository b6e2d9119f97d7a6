package uniffi.kapun_wallet_rust

import java.util.concurrent.locks.ReentrantLock
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicLong
import kotlinx.atomicfu.atomic
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.uniffiRustCall

public open class HsmSupportObject : Disposable {

    protected val handle: Long?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = atomic(false)
    // Starts at 1 for the object's own reference, which destroy() releases; each call in flight
    // adds 1. The Rust object is freed when the count reaches 0.
    private val callCounter: AtomicLong = atomic(1L)
    // Only close() takes this lock.
    private val lock = ReentrantLock()

    // Takes over a handle received from Rust; the cleaner frees it once this object is unreachable.
    public constructor(uniffiWithHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    // Holds no Rust object: cleaning frees nothing, and any call fails at handle!!.
    public constructor(noHandle: NoHandle) {
        this.handle = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.value

    private fun <T> synchronized(block: () -> T): T {
        lock.lock()
        try {
            return block()
        } finally {
            lock.unlock()
        }
    }

    override fun destroy() {
        // Only the first call gives up the object's own reference.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    override fun close() {
        synchronized {
            this.destroy()
        }
    }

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
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_clone_hsmsupportobject(handle!!, status)
        }
    }

    companion object {
        fun withFrost(hsm: FrostHsm): HsmSupportObject {
            return FfiConverterTypeHsmSupportObject.lift(uniffiRustCall { status ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_hsmsupportobject_with_frost(FfiConverterTypeFrostHsm.lower(hsm), status)
            })
        }

        fun withHsm(hsm: Hsm): HsmSupportObject {
            return FfiConverterTypeHsmSupportObject.lift(uniffiRustCall { status ->
                UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_hsmsupportobject_with_hsm(FfiConverterTypeHsm.lower(hsm), status)
            })
        }
    }

    // Captures only the handle: a reference to the object would keep it reachable forever.
    private class UniffiCleanAction(private val handle: Long?) : Runnable {
        override fun run() {
            handle?.let { h ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_free_hsmsupportobject(h, status)
                }
            }
        }
    }
}
