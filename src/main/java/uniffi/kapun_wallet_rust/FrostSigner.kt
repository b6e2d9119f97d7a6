/*
 * Wraps a native FROST signer, reached through a Long handle, and exposes its properties plus sign
 * and verify to Kotlin. Every property and method runs through callWithHandle, which raises a call
 * counter, passes a freshly cloned handle to the native function, and lowers the counter
 * afterwards. The native object is freed through the registered cleaner once the counter reaches
 * zero. The counter starts at 1 for the object's own reference, so destroy only frees it after
 * in-flight calls finish. Arguments and results cross the boundary through FfiConverter
 * lower/lift, and each native status is checked, with FrostException raised where the error
 * handler allows it.
 */
package uniffi.kapun_wallet_rust

import java.util.concurrent.locks.ReentrantLock
import kotlinx.atomicfu.atomic
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterString
import uniffi.runtime.FfiConverterUShort
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.UniffiNullRustCallStatusErrorHandler
import uniffi.runtime.UniffiRustCallStatusHelper
import uniffi.runtime.uniffiCheckCallStatus
import uniffi.runtime.withReference

open class FrostSigner : Disposable, FrostSignerInterface {

    /**
     * Null only when built through the NoHandle constructor; the clean action then does nothing.
     */
    protected val handle: Long?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * @suppress
     */
    constructor(uniffiWithHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // Registering the handle with the cleaner lets the native object be freed when the counter
        // hits zero or when this object becomes unreachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * @suppress
     */
    constructor(noHandle: NoHandle) {
        handle = null
        cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * Builds a native signer from the signer counts and email and hands the returned handle to the
     * first constructor.
     */
    constructor(minSigners: UShort, maxSigners: UShort, email: String) : this(
        UniffiWithHandle,
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_frostsigner_new(
                FfiConverterUShort.lower(minSigners),
                FfiConverterUShort.lower(maxSigners),
                FfiConverterString.lower(email),
                _status,
            )
            // Checking the status before returning means a failed native construction throws
            // FrostException instead of wrapping an invalid handle.
            uniffiCheckCallStatus(FrostExceptionErrorHandler, _status)
            returnValue
        },
    )

    /**
     * @suppress
     */
    val uniffiIsDestroyed: Boolean get() = wasDestroyed.value
    private val wasDestroyed = atomic(false)
    /**
     * Starts at 1 for the object's own reference. Example: with one call in flight it is 2,
     * destroy drops it to 1, and the end of the call drops it to 0 and triggers clean.
     */
    private val callCounter = atomic(1L)
    private val lock = ReentrantLock()

    private fun <T> synchronized(block: () -> T): T {
        lock.lock()
        try {
            return block()
        } finally {
            lock.unlock()
        }
    }

    override fun destroy() {
        // The compare-and-set lets only the first destroy drop the object's own reference;
        // repeated calls do not decrement again.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                this.cleanable.clean()
            }
        }
    }

    /**
     * The lock only serialises concurrent close calls; destroy itself relies on the atomic flag
     * and counter.
     */
    override fun close() {
        synchronized {
            this.destroy()
        }
    }

    /**
     * @suppress
     */
    // Holds a call reference for the duration of the block so the native object is not freed mid-call.
    internal inline fun <R> callWithHandle(block: (Long) -> R): R {
        // Retries until the counter is raised without racing another thread, refusing once it has
        // reached zero.
        do {
            val c = callCounter.value
            // Zero means the object's reference and all call references are gone and the native
            // object has been freed.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(c, c + 1L))
        try {
            // The block receives a cloned handle, not the stored one.
            return block(uniffiCloneHandle())
        } finally {
            // If destroy ran during this call, this decrement is the last one and frees the native
            // object here.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Nested rather than inner, so it holds no reference to the FrostSigner, which lets the
     * cleaner run once that object is unreachable.
     */
    private class UniffiCleanAction(private val handle: Long?) : Runnable {
        override fun run() {
            handle?.let { h ->
                UniffiRustCallStatusHelper.withReference { status ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_free_frostsigner(h, status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                }
            }
        }
    }

    /**
     * Throws NullPointerException for an object built with NoHandle, since the handle is forced
     * non-null.
     */
    fun uniffiCloneHandle(): Long = UniffiRustCallStatusHelper.withReference { status ->
        val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_clone_frostsigner(this.handle!!, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        returnValue
    }

    companion object {
        /**
         * Alternate factory that rebuilds a signer from splits, a passphrase split and a public
         * key package; native errors go to the null error handler, so no FrostException is
         * declared.
         */
        fun fromPackages(splits: List<Split>, passphraseSplit: PassphraseSplit, pubKeyPackage: kotlin.ByteArray): FrostSigner = FfiConverterTypeFrostSigner.lift(UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_frostsigner_from_packages(FfiConverterSequenceTypeSplit.lower(splits), FfiConverterTypePassphraseSplit.lower(passphraseSplit), FfiConverterByteArray.lower(pubKeyPackage), _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        })
    }

    /**
     * Not cached: each read makes a new native call and lifts a new String.
     */
    override val alg: String get() = FfiConverterString.lift(callWithHandle {
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frostsigner_get_alg(it, _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        }
    })

    /**
     * Lifted into a FrostBackup value on every read.
     */
    override val backupPayload: FrostBackup get() = FfiConverterTypeFrostBackup.lift(callWithHandle {
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frostsigner_get_backup_payload(it, _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        }
    })

    override val passphraseSplit: PassphraseSplit get() = FfiConverterTypePassphraseSplit.lift(callWithHandle {
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frostsigner_get_passphrase_split(it, _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        }
    })

    /**
     * Unlike the plain getters, this can throw FrostException from the native side.
     */
    @get:Throws(FrostException::class)
    override val publicKey: kotlin.ByteArray get() = FfiConverterByteArray.lift(callWithHandle {
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frostsigner_get_public_key(it, _status)
            uniffiCheckCallStatus(FrostExceptionErrorHandler, _status)
            returnValue
        }
    })

    /**
     * Returns the public key encoded as a JWK string; native failures surface as FrostException.
     */
    @get:Throws(FrostException::class)
    override val publicKeyAsJwk: String get() = FfiConverterString.lift(callWithHandle {
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frostsigner_get_public_key_as_jwk(it, _status)
            uniffiCheckCallStatus(FrostExceptionErrorHandler, _status)
            returnValue
        }
    })

    /**
     * Each read lifts a new List of Split from the native result.
     */
    override val splits: List<Split> get() = FfiConverterSequenceTypeSplit.lift(callWithHandle {
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frostsigner_get_splits(it, _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        }
    })

    /**
     * Sends the payload, passphrase and email to the native signer and lifts the returned bytes;
     * native failures surface as FrostException.
     */
    @Throws(FrostException::class)
    override fun sign(payload: kotlin.ByteArray, passphrase: String, email: String): kotlin.ByteArray = FfiConverterByteArray.lift(callWithHandle {
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frostsigner_sign(it, FfiConverterByteArray.lower(payload), FfiConverterString.lower(passphrase), FfiConverterString.lower(email), _status)
            uniffiCheckCallStatus(FrostExceptionErrorHandler, _status)
            returnValue
        }
    })

    /**
     * Returns nothing; whatever failure the native side reports reaches the caller only as a
     * thrown FrostException.
     */
    @Throws(FrostException::class)
    override fun verify(msg: kotlin.ByteArray, signature: kotlin.ByteArray) = callWithHandle {
        UniffiRustCallStatusHelper.withReference { _status ->
            UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_frostsigner_verify(it, FfiConverterByteArray.lower(msg), FfiConverterByteArray.lower(signature), _status)
            uniffiCheckCallStatus(FrostExceptionErrorHandler, _status)
        }
    }
}
