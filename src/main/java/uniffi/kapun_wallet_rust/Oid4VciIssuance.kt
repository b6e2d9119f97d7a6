/*
 * Wraps a native object reached through a Long handle and exposes its issuance operations as
 * Kotlin methods, most of them suspend functions. Every instance method borrows the handle through
 * callWithHandle, which raises a shared call counter so that destroy() cannot free the native
 * object while a call is running; whichever side brings the counter to zero runs the registered
 * clean action. Each call lowers its arguments with FfiConverter objects, calls the native
 * function and lifts the result back. Suspend methods pass the returned future to
 * uniffiRustCallAsync, and native errors surface as ApiException through ApiExceptionErrorHandler.
 * The companion factories build new instances from native constructors.
 */
package uniffi.kapun_wallet_rust

import java.util.concurrent.locks.ReentrantLock
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicLong
import kotlinx.atomicfu.atomic
import uniffi.runtime.FfiConverterBoolean
import uniffi.runtime.FfiConverterString
import uniffi.runtime.FfiConverterUInt
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.uniffiRustCall
import uniffi.runtime.uniffiRustCallAsync
import uniffi.runtime.uniffiRustCallWithError

/**
 * Lifetime rule for every instance: the native object is released only once destroy() or close()
 * has been called and no callWithHandle block is still running, or through the cleaner
 * registration made in the constructor.
 */
public open class Oid4VciIssuance: Disposable, Oid4VciIssuanceInterface
{

    // Takes ownership of an existing native handle and registers a clean action for it with the
    // shared cleaner straight away, so the handle can be released even if destroy() is never
    // called.
    constructor(@Suppress("UNUSED_PARAMETER") uniffiWithHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    // Nullable only for objects built with NoHandle. On such an object, uniffiCloneHandle fails at
    // handle!! with a NullPointerException, so none of its native methods can run.
    protected val handle: Long?
    protected val cleanable: UniffiCleaner.Cleanable

    // Set once by destroy(). compareAndSet makes sure that only the first destroy() takes away the
    // creation-time count.
    private val wasDestroyed: AtomicBoolean = atomic(false)
    // Starts at 1, which stands for the object's own reference, and callWithHandle adds 1 for each
    // call in flight. Example: an idle object holds 1 and a running call raises it to 2. If
    // destroy() then lowers it to 1, nothing is freed yet; the call's finally block later lowers
    // it to 0 and cleans.
    private val callCounter: AtomicLong = atomic(1L)
    // Used only by close(), through the private synchronized helper, so that concurrent close()
    // calls run one at a time.
    private val lock = ReentrantLock()

    // Reports only whether destroy() has been called. Calls already in flight may still be using
    // the native object after this becomes true.
    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.value

    // Holds the lock for the whole block and releases it in finally, so the lock is freed even
    // when the block throws.
    private fun <T> synchronized(block: () -> T): T {
        lock.lock()
        try {
            return block()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Disconnect the object from the underlying Rust object.
     *
     * It can be called more than once, but once called, interacting with the object
     * causes an `IllegalStateException`.
     */
    override fun destroy() {
        // Only allow a single call to destroy.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Runs only when no call holds the handle. Otherwise the last finishing
                // callWithHandle performs the clean instead.
                cleanable.clean()
            }
        }
    }

    // Goes through destroy(), so it has the same release rules and can be repeated without effect.
    // The lock only orders concurrent close() calls against each other.
    override fun close() {
        synchronized {
            this.destroy()
        }
    }

    // Creates an object that holds no handle.
    constructor(noHandle: NoHandle) {
        // The clean action is still registered, but it holds a null handle and therefore frees
        // nothing.
        this.handle = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }


    // Every instance method wraps its native call in this block. A counter of 0 means the object
    // has already been destroyed and released, so the loop refuses to raise it again. The counter
    // is re-read after every failed compareAndSet, because another thread may have changed it in
    // between.
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.value
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Rejects the call before c + 1 could wrap around to a negative count and break the
            // zero test that triggers the release.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives a handle returned by the native clone function, not the stored
            // field itself. The counter drops again as soon as the block returns, even when the
            // block throws.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Only reached with 0 after destroy() has already dropped the creation-time count,
                // so this is the deferred release for a destroy() that happened during this call.
                cleanable.clean()
            }
        }
    }

    // Frees the Rust object; holds only the handle, not the wrapper itself.
    private class UniffiCleanAction(private val handle: Long?) : Runnable {
        /**
         * A null handle means the object was built with NoHandle, and there is nothing to free.
         */
        override fun run() {
            handle?.let {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_free_oid4vciissuance(it, status)
                }
            }
        }
    }

    // Must be called while the call counter protects the handle, as callWithHandle does. Native
    // errors come back through the status that uniffiRustCall checks.
    fun uniffiCloneHandle(): Long {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_clone_oid4vciissuance(
                    handle!!,
                    status,
            )
        }
    }

    
    // callWithHandle runs while the arguments to uniffiRustCallAsync are being evaluated. It
    // therefore guards only the native call that creates the future, not the wait for that future.
    // The future returns a buffer, which FfiConverterTypeAuthorizationStep turns into the result.
    @Throws(ApiException::class) override suspend fun `continueAuthorization`(`authSession`: kotlin.String, `scope`: kotlin.String, `authorizationChallengeEndpoint`: kotlin.String?, `presentationDuringIssuanceSession`: kotlin.String?): AuthorizationStep {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_continue_authorization(thisPtr,FfiConverterString.lower(`authSession`),FfiConverterString.lower(`scope`),FfiConverterOptionalString.lower(`authorizationChallengeEndpoint`),FfiConverterOptionalString.lower(`presentationDuringIssuanceSession`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterTypeAuthorizationStep.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Nullable arguments go through the Optional converters, so null travels as an explicit absent
    // value. This future and the other IssuedCredentials futures use the u64 poll, complete, free
    // and cancel functions, so the result arrives as a Long that FfiConverterTypeIssuedCredentials
    // lifts.
    @Throws(ApiException::class) override suspend fun `finalizeIssuance`(`code`: kotlin.String?, `txCode`: kotlin.String?, `numCredentialsPerType`: kotlin.UInt, `signerFactory`: SignerFactory, `dpopSigningAlgValuesSupported`: List<kotlin.String>?, `tokenEndpoint`: kotlin.String?, `isForPreAuthorizedCode`: kotlin.Boolean, `allowAnonymousRequest`: kotlin.Boolean): IssuedCredentials {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_finalize_issuance(thisPtr,FfiConverterOptionalString.lower(`code`),FfiConverterOptionalString.lower(`txCode`),FfiConverterUInt.lower(`numCredentialsPerType`),FfiConverterTypeSignerFactory.lower(`signerFactory`),FfiConverterOptionalSequenceString.lower(`dpopSigningAlgValuesSupported`),FfiConverterOptionalString.lower(`tokenEndpoint`),FfiConverterBoolean.lower(`isForPreAuthorizedCode`),FfiConverterBoolean.lower(`allowAnonymousRequest`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_u64(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_u64(future) },
            // lift function
            { FfiConverterTypeIssuedCredentials.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Has the same call shape as getCredentialWithDpop, plus a BatchSigner argument lowered by its
    // own converter. The subjects list is lowered as a whole sequence.
    @Throws(ApiException::class) override suspend fun `getBatchCredentialsWithDpop`(`deviceBoundTokens`: DeviceBoundTokens, `credentialType`: CredentialType, `subjects`: List<SecureSubject>, `batchSubject`: BatchSigner, `isForPreAuthorizedCode`: kotlin.Boolean): IssuedCredentials {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_batch_credentials_with_dpop(thisPtr,FfiConverterTypeDeviceBoundTokens.lower(`deviceBoundTokens`),FfiConverterTypeCredentialType.lower(`credentialType`),FfiConverterSequenceTypeSecureSubject.lower(`subjects`),FfiConverterTypeBatchSigner.lower(`batchSubject`),FfiConverterBoolean.lower(`isForPreAuthorizedCode`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_u64(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_u64(future) },
            // lift function
            { FfiConverterTypeIssuedCredentials.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Sends only the offer string to the native side and lifts a CredentialOfferAuthType from the
    // returned buffer.
    @Throws(ApiException::class) override suspend fun `getCredentialOfferAuthType`(`offer`: kotlin.String): CredentialOfferAuthType {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_credential_offer_auth_type(thisPtr,FfiConverterString.lower(`offer`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterTypeCredentialOfferAuthType.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Same path as getCredentialOfferAuthType, but it calls a separate native function and passes
    // credOffer instead of offer.
    @Throws(ApiException::class) override suspend fun `getCredentialOfferAuthTypeWithCredentialOfferJson`(`credOffer`: kotlin.String): CredentialOfferAuthType {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_credential_offer_auth_type_with_credential_offer_json(thisPtr,FfiConverterString.lower(`credOffer`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterTypeCredentialOfferAuthType.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Four lowered arguments go into one native call. The u64 future result is lifted into
    // IssuedCredentials, and errors become ApiException.
    @Throws(ApiException::class) override suspend fun `getCredentialWithDpop`(`deviceBoundTokens`: DeviceBoundTokens, `credentialType`: CredentialType, `subjects`: List<SecureSubject>, `isForPreAuthorizedCode`: kotlin.Boolean): IssuedCredentials {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_credential_with_dpop(thisPtr,FfiConverterTypeDeviceBoundTokens.lower(`deviceBoundTokens`),FfiConverterTypeCredentialType.lower(`credentialType`),FfiConverterSequenceTypeSecureSubject.lower(`subjects`),FfiConverterBoolean.lower(`isForPreAuthorizedCode`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_u64(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_u64(future) },
            // lift function
            { FfiConverterTypeIssuedCredentials.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Synchronous: it blocks the calling thread until the native call returns. The string is
    // lifted after callWithHandle has already returned, so the lift runs without the call counter
    // held.
    @Throws(ApiException::class) override fun `getIssuerUrl`(): kotlin.String {
            return FfiConverterString.lift(
    callWithHandle {
    uniffiRustCallWithError(ApiExceptionErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_issuer_url(
        it, _status)
}
    }
    )
    }
    
    // Same synchronous path as getIssuerUrl, but the returned value is lifted with
    // FfiConverterTypeOidcMetadata.
    @Throws(ApiException::class) override fun `getOidcMetadata`(): OidcMetadata {
            return FfiConverterTypeOidcMetadata.lift(
    callWithHandle {
    uniffiRustCallWithError(ApiExceptionErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_oidc_metadata(
        it, _status)
}
    }
    )
    }
    
    // Lowers eight arguments in declaration order, and the native function receives them in that
    // same order. Reordering either side would pair values with the wrong parameters. The result
    // comes back as a buffer and is lifted into AuthorizationStep.
    @Throws(ApiException::class) override suspend fun `initializeIssuance`(`offer`: kotlin.String, `codeChallengeMethodsSupported`: List<kotlin.String>?, `firstPartyUsage`: kotlin.Boolean, `pushedAuthorizationRequestEndpoint`: kotlin.String?, `authorizationEndpoint`: kotlin.String?, `authorizationChallengeEndpoint`: kotlin.String?, `withHsmWalletAttestation`: Hsm?, `tokenEndpointAuthMethodsSupported`: List<kotlin.String>?): AuthorizationStep {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_initialize_issuance(thisPtr,FfiConverterString.lower(`offer`),FfiConverterOptionalSequenceString.lower(`codeChallengeMethodsSupported`),FfiConverterBoolean.lower(`firstPartyUsage`),FfiConverterOptionalString.lower(`pushedAuthorizationRequestEndpoint`),FfiConverterOptionalString.lower(`authorizationEndpoint`),FfiConverterOptionalString.lower(`authorizationChallengeEndpoint`),FfiConverterOptionalTypeHsm.lower(`withHsmWalletAttestation`),FfiConverterOptionalSequenceString.lower(`tokenEndpointAuthMethodsSupported`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterTypeAuthorizationStep.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Mirrors initializeIssuance argument for argument, but passes credOffer to a separate native
    // function.
    @Throws(ApiException::class) override suspend fun `initializeIssuanceWithCredentialOfferJson`(`credOffer`: kotlin.String, `codeChallengeMethodsSupported`: List<kotlin.String>?, `firstPartyUsage`: kotlin.Boolean, `pushedAuthorizationRequestEndpoint`: kotlin.String?, `authorizationEndpoint`: kotlin.String?, `authorizationChallengeEndpoint`: kotlin.String?, `withHsmWalletAttestation`: Hsm?, `tokenEndpointAuthMethodsSupported`: List<kotlin.String>?): AuthorizationStep {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_initialize_issuance_with_credential_offer_json(thisPtr,FfiConverterString.lower(`credOffer`),FfiConverterOptionalSequenceString.lower(`codeChallengeMethodsSupported`),FfiConverterBoolean.lower(`firstPartyUsage`),FfiConverterOptionalString.lower(`pushedAuthorizationRequestEndpoint`),FfiConverterOptionalString.lower(`authorizationEndpoint`),FfiConverterOptionalString.lower(`authorizationChallengeEndpoint`),FfiConverterOptionalTypeHsm.lower(`withHsmWalletAttestation`),FfiConverterOptionalSequenceString.lower(`tokenEndpointAuthMethodsSupported`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterTypeAuthorizationStep.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Lowers the tokens and the transaction id. The u64 future's value is lifted into
    // IssuedCredentials.
    @Throws(ApiException::class) override suspend fun `pollDeferredCredentials`(`deviceBoundTokens`: DeviceBoundTokens, `transactionId`: kotlin.String): IssuedCredentials {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_poll_deferred_credentials(thisPtr,FfiConverterTypeDeviceBoundTokens.lower(`deviceBoundTokens`),FfiConverterString.lower(`transactionId`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_u64(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_u64(future) },
            // lift function
            { FfiConverterTypeIssuedCredentials.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Lowers the tokens and four optional values, and lifts a new DeviceBoundTokens from the
    // returned buffer. The tokens passed in are not changed on the Kotlin side.
    @Throws(ApiException::class) override suspend fun `refreshToken`(`tokens`: DeviceBoundTokens, `tokenEndpoint`: kotlin.String?, `tokenEndpointAuthMethodsSupported`: List<kotlin.String>?, `dpopSigningAlgValuesSupported`: List<kotlin.String>?, `withHsmWalletAttestation`: HsmSupportObject?): DeviceBoundTokens {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_refresh_token(thisPtr,FfiConverterTypeDeviceBoundTokens.lower(`tokens`),FfiConverterOptionalString.lower(`tokenEndpoint`),FfiConverterOptionalSequenceString.lower(`tokenEndpointAuthMethodsSupported`),FfiConverterOptionalSequenceString.lower(`dpopSigningAlgValuesSupported`),FfiConverterOptionalTypeHsmSupportObject.lower(`withHsmWalletAttestation`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterTypeDeviceBoundTokens.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Lowers the offer and three optional values. The buffer future yields a plain String, lifted
    // with FfiConverterString.
    @Throws(ApiException::class) override suspend fun `sendFrostPar`(`offer`: kotlin.String, `pushedAuthorizationRequestEndpoint`: kotlin.String?, `codeChallengeMethodsSupported`: List<kotlin.String>?, `withWalletAttestation`: FrostHsm?): kotlin.String {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_send_frost_par(thisPtr,FfiConverterString.lower(`offer`),FfiConverterOptionalString.lower(`pushedAuthorizationRequestEndpoint`),FfiConverterOptionalSequenceString.lower(`codeChallengeMethodsSupported`),FfiConverterOptionalTypeFrostHsm.lower(`withWalletAttestation`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterString.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Shares the u64 future path of finalizeIssuance. numCredentialsPerType is lowered as an
    // unsigned 32-bit value.
    @Throws(ApiException::class) override suspend fun `supplementIssuance`(`tokens`: DeviceBoundTokens, `numCredentialsPerType`: kotlin.UInt, `dpopSigningAlgValuesSupported`: List<kotlin.String>?, `signerFactory`: SignerFactory, `isForPreAuthorizedCode`: kotlin.Boolean): IssuedCredentials {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_supplement_issuance(thisPtr,FfiConverterTypeDeviceBoundTokens.lower(`tokens`),FfiConverterUInt.lower(`numCredentialsPerType`),FfiConverterOptionalSequenceString.lower(`dpopSigningAlgValuesSupported`),FfiConverterTypeSignerFactory.lower(`signerFactory`),FfiConverterBoolean.lower(`isForPreAuthorizedCode`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_u64(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_u64(future) },
            // lift function
            { FfiConverterTypeIssuedCredentials.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // Lowers finishUrl and an optional endpoint, then lifts a DeviceBoundTokens from the buffer
    // future.
    @Throws(ApiException::class) override suspend fun `tokenRequestWithDpop`(`finishUrl`: kotlin.String, `tokenEndpoint`: kotlin.String?): DeviceBoundTokens {
        return uniffiRustCallAsync(
            callWithHandle { thisPtr ->
                    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_token_request_with_dpop(thisPtr,FfiConverterString.lower(`finishUrl`),FfiConverterOptionalString.lower(`tokenEndpoint`))
                },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
            { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
            // lift function
            { FfiConverterTypeDeviceBoundTokens.lift(it) },
            // Error handler

                ApiExceptionErrorHandler,
            )
    }
    
    // With an expression body, the return type is inferred from the native call. The DpopAuth
    // value is lowered inside callWithHandle, so it is converted while the call counter is held.
    @Throws(ApiException::class) override fun `updateDpop`(`dpopAuth`: DpopAuth)  =
        
    callWithHandle {
    uniffiRustCallWithError(ApiExceptionErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_update_dpop(
        it, FfiConverterTypeDpopAuth.lower(`dpopAuth`), _status)
}
    }
    
    

    
    // Factories that build a wrapper from a new native object. Each of them lifts the returned
    // handle with FfiConverterTypeOID4VciIssuance.
    companion object {
        
    /**
     * Native failures are checked through ApiExceptionErrorHandler and thrown as ApiException. No
     * wrapper exists until the native constructor returns.
     */
    @Throws(ApiException::class) public fun `fromMetadata`(`oidcMetadata`: OidcMetadata, `walletBackend`: WalletBackend, `authKey`: NativeSigner): Oid4VciIssuance {
            return FfiConverterTypeOID4VciIssuance.lift(uniffiRustCallWithError(ApiExceptionErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_oid4vciissuance_from_metadata(FfiConverterTypeOidcMetadata.lower(`oidcMetadata`),
        FfiConverterTypeWalletBackend.lower(`walletBackend`),
        FfiConverterTypeNativeSigner.lower(`authKey`),_status)
})
    }
    
        
    public fun `initIssuance`(`oidcSettings`: OidcSettings, `walletBackend`: WalletBackend, `authKey`: NativeSigner): Oid4VciIssuance {
            return FfiConverterTypeOID4VciIssuance.lift(uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_constructor_oid4vciissuance_init_issuance(FfiConverterTypeOidcSettings.lower(`oidcSettings`),
        FfiConverterTypeWalletBackend.lower(`walletBackend`),
        FfiConverterTypeNativeSigner.lower(`authKey`),_status)
})
    }
    
    

}

}
