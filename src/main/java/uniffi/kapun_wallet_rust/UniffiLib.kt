/*
 * Declares the JNA binding to the kapun_wallet_rust native library and loads that library once,
 * lazily, the first time INSTANCE is read. Every Rust object crosses the boundary as a Long handle
 * with its own clone and free functions. Structured data travels in RustBufferStruct values.
 * Synchronous calls report errors through a UniffiRustCallStatusStruct that the caller passes by
 * reference. Exported calls that take no status argument and return a Long start Rust futures,
 * which are driven with the matching ffi_kapun_wallet_rust_rust_future_ poll, complete and free
 * functions. Loading runs the version and checksum checks, then registers six callback vtables,
 * then calls uniffiEnsureInitialized from the kapun_util_rust package, in that order.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Library
import com.sun.jna.Native
import uniffi.kapun_util_rust.uniffiEnsureInitialized
import uniffi.runtime.ForeignBytesStruct
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UniffiCleaner
import uniffi.runtime.UniffiRustCallStatusStruct
import uniffi.runtime.create

// A JNA Library to expose the extern-C FFI definitions.
// This is an implementation detail which will be called internally by the public API.

internal interface UniffiLib : Library {
    /**
     * Both properties live in the companion, so UniffiLib.INSTANCE and UniffiLib.CLEANER are
     * process-wide singletons reached through the interface type. Neither is created until it is
     * first read.
     */
    companion object {
        /**
         * by lazy defaults to synchronized mode. The first reader runs the whole block while other
         * threads wait, and later reads return the cached library without repeating the checks or
         * registrations. If any step throws, nothing is cached, and the next read starts again
         * from Native.load, so a failed load surfaces on every access rather than only once.
         */
        internal val INSTANCE: UniffiLib by lazy {
            // This string is the only input to findLibraryName, whose result is the library name
            // JNA searches for; changing it changes which native library gets loaded.
            val componentName = "kapun_wallet_rust"

            // Native.load builds a proxy that maps each method of this interface to the exported
            // symbol with the same name. JNA looks a symbol up when its method is first invoked,
            // so a misspelled or removed declaration fails with UnsatisfiedLinkError at that call,
            // not here. The also block works on the fresh lib and returns it unchanged, so
            // INSTANCE is published only after every step inside has returned.
            Native.load<UniffiLib>(findLibraryName(componentName), UniffiLib::class.java).also { lib: UniffiLib ->
                uniffiCheckContractApiVersion(lib)
                uniffiCheckApiChecksums(lib)
                // Loading of library with integrity check done.

                uniffiCallbackInterfaceAesKeyMaterial.register(lib)
                // Like the AesKeyMaterial line above, each register call receives lib as a
                // parameter instead of reading INSTANCE. The lazy value is not yet set while this
                // block runs, so reading INSTANCE here would re-enter the initializer on the same
                // thread and recurse. These six registrations correspond to the six
                // init_callback_vtable_ functions declared below.
                uniffiCallbackInterfaceBatchSigner.register(lib)
                uniffiCallbackInterfaceEnterPassphrase.register(lib)
                uniffiCallbackInterfaceEnterPin.register(lib)
                uniffiCallbackInterfaceNativeSigner.register(lib)
                uniffiCallbackInterfaceSignerFactory.register(lib)
                // Runs last, after this component's checks and registrations; an exception thrown
                // here also leaves INSTANCE unset, so the next read repeats the whole sequence.
                uniffiEnsureInitialized()
            }
        }

        /**
         * The cleaner has its own lazy initializer, so creating it does not load the native
         * library, and loading the library does not create it.
         */
        internal val CLEANER: UniffiCleaner by lazy {
            UniffiCleaner.create()
        }
    }

    /**
     * Every exported Rust object follows this pattern: a Long handle, clone to obtain a second
     * handle to the same object, and free to release one. In UniFFI's handle scheme, each handle
     * that comes from clone or from a constructor must be freed exactly once and must not be used
     * after that free.
     */
    fun uniffi_kapun_wallet_rust_fn_clone_walletbackend(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * free returns Unit, so the status struct is the only report of failure; a caller that ignores
     * it cannot tell whether the release succeeded.
     */
    fun uniffi_kapun_wallet_rust_fn_free_walletbackend(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * Constructors take their arguments, fill the call status and return the new object's handle;
     * the returned Long is only meaningful when the status reports success.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_walletbackend_new(`baseUrl`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * A synchronous method. ptr is the receiver's handle, key is another object's handle passed as
     * a Long, and the three strings arrive as serialized RustBufferStruct values. The returned
     * buffer belongs to the caller, who must read it and then release it through
     * ffi_kapun_wallet_rust_rustbuffer_free.
     */
    fun uniffi_kapun_wallet_rust_fn_method_walletbackend_generate_wallet_attestation_pop(`ptr`: Long,
        `key`: Long,
        `clientId`: RustBufferStruct.ByValue,
        `credentialIssuerUrl`: RustBufferStruct.ByValue,
        `nonce`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * No status argument and a Long result mark this call as asynchronous. The Long is a Rust
     * future handle. It must be polled with a rust_future_poll_ function, finished with the
     * matching complete_ function, which fills the status and yields the value, and then released
     * with free_.
     */
    fun uniffi_kapun_wallet_rust_fn_method_walletbackend_get_key_attestation(`ptr`: Long,
        `clientNonce`: RustBufferStruct.ByValue,
        `audience`: RustBufferStruct.ByValue,
        `keyStorage`: RustBufferStruct.ByValue,
        `userAuthentication`: RustBufferStruct.ByValue,
        `keys`: RustBufferStruct.ByValue
    ): Long
    /**
     * get_new_wallet_attestation and get_wallet_attestation have the same signature, a receiver
     * plus a key handle returning a future, so swapping one for the other still compiles and
     * links; only the symbol name tells them apart.
     */
    fun uniffi_kapun_wallet_rust_fn_method_walletbackend_get_new_wallet_attestation(`ptr`: Long,
        `key`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_walletbackend_get_wallet_attestation(`ptr`: Long,
        `key`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_clone_backuper(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_backuper(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * Object arguments such as oidcSettings travel as Long handles, the same form that
     * constructor_oidcsettings_new and clone_oidcsettings return, while baseUrl and email are
     * serialized buffers.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_backuper_new(`oidcSettings`: Long,
        `baseUrl`: RustBufferStruct.ByValue,
        `email`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * with_token takes the same three arguments as backuper_new in the same order, preceded by
     * accessToken. JNA passes arguments by position, so their order here must match the native
     * signature exactly.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_backuper_with_token(`accessToken`: RustBufferStruct.ByValue,
        `oidcSettings`: Long,
        `baseUrl`: RustBufferStruct.ByValue,
        `email`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * Each of the six backuper methods below takes no status argument and returns a Long, so all
     * of them are asynchronous and hand back future handles rather than results.
     */
    fun uniffi_kapun_wallet_rust_fn_method_backuper_create_backup(`ptr`: Long,
        `blob`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_backuper_delete_backup(`ptr`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_backuper_get_backup(`ptr`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_backuper_get_token(`ptr`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_backuper_verify_user_finalize(`ptr`: Long,
        `verificationCode`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_backuper_verify_user_start(`ptr`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_clone_softwarekeypair(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_softwarekeypair(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * Both softwarekeypair constructors are synchronous. from_private_key reads the key from a
     * serialized buffer, while new takes nothing but the status struct.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_softwarekeypair_from_private_key(`privateKey`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_constructor_softwarekeypair_new(uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * as_native_signer returns a Long handle rather than a buffer, the form that dpopauth_new,
     * hsm_new and securesubject_with_signer accept for their signer arguments.
     */
    fun uniffi_kapun_wallet_rust_fn_method_softwarekeypair_as_native_signer(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_clone_dpopauth(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_dpopauth(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_constructor_dpopauth_new(`nativeSigner`: Long,
        `nonce`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * get_key yields a Long handle, so the caller gets one more object handle that needs its own
     * free. get_key_alg and get_key_reference instead return buffers to be freed as buffers.
     */
    fun uniffi_kapun_wallet_rust_fn_method_dpopauth_get_key(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_dpopauth_get_key_alg(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_dpopauth_get_key_reference(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_clone_faker(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_faker(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_constructor_faker_new(`baseUrl`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * do_requests is asynchronous and takes lastTimestamps as a single serialized buffer.
     */
    fun uniffi_kapun_wallet_rust_fn_method_faker_do_requests(`ptr`: Long,
        `lastTimestamps`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_clone_sdjwt(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_sdjwt(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * The jwt arrives as a serialized buffer. Any rejection of it comes back only through the
     * status, and in that case the returned Long must not be used.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_sdjwt_new(`jwt`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_sdjwt_get_json(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_sdjwt_get_jwt(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_sdjwt_get_properties(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_clone_sdjwtproperty(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_sdjwtproperty(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * sdjwtproperty has clone, free and two accessors but no constructor in this interface, so its
     * handles can only come from the results of other calls.
     */
    fun uniffi_kapun_wallet_rust_fn_method_sdjwtproperty_key(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_sdjwtproperty_value(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_clone_enterpassphrase(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_enterpassphrase(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * JNA passes a Structure parameter that is not ByValue as a pointer to the structure's native
     * memory. The vtable struct given here must therefore stay reachable from Kotlin for as long
     * as Rust may call through it; if it were collected, that memory could be released while Rust
     * still holds the pointer.
     */
    fun uniffi_kapun_wallet_rust_fn_init_callback_vtable_enterpassphrase(`vtable`: UniffiVTableCallbackInterfaceEnterPassphraseStruct
    ): Unit
    /**
     * Callback interfaces also export ordinary methods. passphrase is called with a handle and
     * returns a buffer that the caller must free after reading.
     */
    fun uniffi_kapun_wallet_rust_fn_method_enterpassphrase_passphrase(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_clone_frosthsm(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_frosthsm(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * frosthsm_new mixes two kinds of argument: passphraseCallback and frostSigner are object
     * handles, while baseUrl and email are buffers. Their positions must match the native order.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_frosthsm_new(`baseUrl`: RustBufferStruct.ByValue,
        `email`: RustBufferStruct.ByValue,
        `passphraseCallback`: Long,
        `frostSigner`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * with_uuid inserts uuid and attestation between passphraseCallback and frostSigner, so its
     * argument list is not frosthsm_new's list with extra arguments appended at the end.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_frosthsm_with_uuid(`baseUrl`: RustBufferStruct.ByValue,
        `email`: RustBufferStruct.ByValue,
        `passphraseCallback`: Long,
        `uuid`: RustBufferStruct.ByValue,
        `attestation`: RustBufferStruct.ByValue,
        `frostSigner`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * frosthsm generate_pop takes no nonce argument, while hsm generate_pop takes one; both calls
     * are asynchronous.
     */
    fun uniffi_kapun_wallet_rust_fn_method_frosthsm_generate_pop(`ptr`: Long,
        `clientId`: RustBufferStruct.ByValue,
        `credentialIssuerUrl`: RustBufferStruct.ByValue
    ): Long
    /**
     * On both frosthsm and hsm, get_wallet_attestation is synchronous and
     * refresh_wallet_attestation is asynchronous.
     */
    fun uniffi_kapun_wallet_rust_fn_method_frosthsm_get_wallet_attestation(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_frosthsm_refresh_wallet_attestation(`ptr`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_frosthsm_register(`ptr`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_frosthsm_sign(`ptr`: Long,
        `payload`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_clone_frostsigner(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_frostsigner(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * from_packages takes splits and passphraseSplit as buffers; the get_splits and
     * get_passphrase_split accessors below use the same names.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_frostsigner_from_packages(`splits`: RustBufferStruct.ByValue,
        `passphraseSplit`: RustBufferStruct.ByValue,
        `pubKeyPackage`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * minSigners and maxSigners are 16-bit values carried in a signed Kotlin Short. A two-of-three
     * setup simply passes 2 and 3. A value above 32767 must be passed by reinterpreting its bits:
     * 40000.toShort() is -25536, and the native side reads that as 40000 if it treats the
     * parameter as unsigned.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_frostsigner_new(`minSigners`: Short,
        `maxSigners`: Short,
        `email`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_frostsigner_get_alg(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_frostsigner_get_backup_payload(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_frostsigner_get_passphrase_split(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_frostsigner_get_public_key(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_frostsigner_get_public_key_as_jwk(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_frostsigner_get_splits(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * sign is synchronous and takes payload, passphrase and email as buffers; the signature comes
     * back in a buffer that the caller owns.
     */
    fun uniffi_kapun_wallet_rust_fn_method_frostsigner_sign(`ptr`: Long,
        `payload`: RustBufferStruct.ByValue,
        `passphrase`: RustBufferStruct.ByValue,
        `email`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * verify returns Unit, so a signature check reports its outcome only through the call status:
     * a successful status means the call returned normally, and any rejection has to be read from
     * the status.
     */
    fun uniffi_kapun_wallet_rust_fn_method_frostsigner_verify(`ptr`: Long,
        `msg`: RustBufferStruct.ByValue,
        `signature`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_clone_aeskeymaterial(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_aeskeymaterial(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * The pointer rule described for the EnterPassphrase vtable applies here too, and to every
     * other init_callback_vtable_ function.
     */
    fun uniffi_kapun_wallet_rust_fn_init_callback_vtable_aeskeymaterial(`vtable`: UniffiVTableCallbackInterfaceAesKeyMaterialStruct
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_method_aeskeymaterial_get_key(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_aeskeymaterial_get_nonce(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_clone_enterpin(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_enterpin(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_init_callback_vtable_enterpin(`vtable`: UniffiVTableCallbackInterfaceEnterPinStruct
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_method_enterpin_pin(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_clone_hsm(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_hsm(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * hsm_from_uuid and hsm_new share the same first four arguments: pinCallback, nativeSigner and
     * keyMaterial as handles, then baseUrl. hsm_from_uuid then adds walletAttestation and uuid as
     * buffers.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_hsm_from_uuid(`pinCallback`: Long,
        `nativeSigner`: Long,
        `keyMaterial`: Long,
        `baseUrl`: RustBufferStruct.ByValue,
        `walletAttestation`: RustBufferStruct.ByValue,
        `uuid`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_constructor_hsm_new(`pinCallback`: Long,
        `nativeSigner`: Long,
        `keyMaterial`: Long,
        `baseUrl`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * Every hsm method except get_wallet_attestation takes no status argument and returns a future
     * handle.
     */
    fun uniffi_kapun_wallet_rust_fn_method_hsm_batch_keys(`ptr`: Long
    ): Long
    /**
     * change_pin takes its own pinCallback and keyMaterial handles as arguments, in the same
     * relative order the hsm constructors use.
     */
    fun uniffi_kapun_wallet_rust_fn_method_hsm_change_pin(`ptr`: Long,
        `pinCallback`: Long,
        `keyMaterial`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_hsm_generate_pop(`ptr`: Long,
        `clientId`: RustBufferStruct.ByValue,
        `credentialIssuerUrl`: RustBufferStruct.ByValue,
        `nonce`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_hsm_get_wallet_attestation(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_hsm_refresh_wallet_attestation(`ptr`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_hsm_register(`ptr`: Long
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_hsm_sign(`ptr`: Long,
        `signPayload`: RustBufferStruct.ByValue
    ): Long
    /**
     * sign_batch_all takes all payloads in one serialized buffer, while sign_batch_one takes a
     * keyId and a single payload.
     */
    fun uniffi_kapun_wallet_rust_fn_method_hsm_sign_batch_all(`ptr`: Long,
        `signPayloads`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_hsm_sign_batch_one(`ptr`: Long,
        `keyId`: RustBufferStruct.ByValue,
        `signPayload`: RustBufferStruct.ByValue
    ): Long
    /**
     * authstate has only clone and free in this interface, so its handles can only come from the
     * results of other calls, and they are released here.
     */
    fun uniffi_kapun_wallet_rust_fn_clone_authstate(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_authstate(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_clone_issuedcredentials(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_issuedcredentials(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * The five issuedcredentials accessors are synchronous, and each call returns a buffer owned
     * by the caller, so reading the same field twice produces two buffers, and both must be freed.
     */
    fun uniffi_kapun_wallet_rust_fn_method_issuedcredentials_credentials(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_issuedcredentials_deferred(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_issuedcredentials_subjects(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_issuedcredentials_tokens(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_issuedcredentials_transaction_ids(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_clone_oid4vciissuance(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_oid4vciissuance(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * Both oid4vciissuance constructors take walletBackend and authKey handles. They differ in
     * their first argument: a serialized oidcMetadata buffer here, and an oidcSettings handle in
     * init_issuance.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_oid4vciissuance_from_metadata(`oidcMetadata`: RustBufferStruct.ByValue,
        `walletBackend`: Long,
        `authKey`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_constructor_oid4vciissuance_init_issuance(`oidcSettings`: Long,
        `walletBackend`: Long,
        `authKey`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * This and every other oid4vciissuance method below, except get_issuer_url, get_oidc_metadata
     * and update_dpop, takes no status argument and returns a future handle.
     */
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_continue_authorization(`ptr`: Long,
        `authSession`: RustBufferStruct.ByValue,
        `scope`: RustBufferStruct.ByValue,
        `authorizationChallengeEndpoint`: RustBufferStruct.ByValue,
        `presentationDuringIssuanceSession`: RustBufferStruct.ByValue
    ): Long
    /**
     * finalize_issuance passes two booleans as Byte, by UniFFI convention 1 for true and 0 for
     * false, and numCredentialsPerType as a 32-bit Int. isForPreAuthorizedCode and
     * allowAnonymousRequest sit next to each other at the end, so swapping them still type-checks
     * and links but sends different flags.
     */
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_finalize_issuance(`ptr`: Long,
        `code`: RustBufferStruct.ByValue,
        `txCode`: RustBufferStruct.ByValue,
        `numCredentialsPerType`: Int,
        `signerFactory`: Long,
        `dpopSigningAlgValuesSupported`: RustBufferStruct.ByValue,
        `tokenEndpoint`: RustBufferStruct.ByValue,
        `isForPreAuthorizedCode`: Byte,
        `allowAnonymousRequest`: Byte
    ): Long
    /**
     * batchSubject is an object handle placed among buffer arguments. get_credential_with_dpop
     * takes the same arguments in the same order, minus batchSubject.
     */
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_batch_credentials_with_dpop(`ptr`: Long,
        `deviceBoundTokens`: RustBufferStruct.ByValue,
        `credentialType`: RustBufferStruct.ByValue,
        `subjects`: RustBufferStruct.ByValue,
        `batchSubject`: Long,
        `isForPreAuthorizedCode`: Byte
    ): Long
    /**
     * The two offer-auth-type methods have the same shape and differ only in symbol name and in
     * whether the buffer is named offer or credOffer. The same pairing holds for
     * initialize_issuance and its _with_credential_offer_json counterpart.
     */
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_credential_offer_auth_type(`ptr`: Long,
        `offer`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_credential_offer_auth_type_with_credential_offer_json(`ptr`: Long,
        `credOffer`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_credential_with_dpop(`ptr`: Long,
        `deviceBoundTokens`: RustBufferStruct.ByValue,
        `credentialType`: RustBufferStruct.ByValue,
        `subjects`: RustBufferStruct.ByValue,
        `isForPreAuthorizedCode`: Byte
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_issuer_url(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_get_oidc_metadata(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * initialize_issuance takes eight arguments after ptr. The single Byte flag, firstPartyUsage,
     * is third; the other seven are buffers whose order must be kept exactly.
     */
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_initialize_issuance(`ptr`: Long,
        `offer`: RustBufferStruct.ByValue,
        `codeChallengeMethodsSupported`: RustBufferStruct.ByValue,
        `firstPartyUsage`: Byte,
        `pushedAuthorizationRequestEndpoint`: RustBufferStruct.ByValue,
        `authorizationEndpoint`: RustBufferStruct.ByValue,
        `authorizationChallengeEndpoint`: RustBufferStruct.ByValue,
        `withHsmWalletAttestation`: RustBufferStruct.ByValue,
        `tokenEndpointAuthMethodsSupported`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_initialize_issuance_with_credential_offer_json(`ptr`: Long,
        `credOffer`: RustBufferStruct.ByValue,
        `codeChallengeMethodsSupported`: RustBufferStruct.ByValue,
        `firstPartyUsage`: Byte,
        `pushedAuthorizationRequestEndpoint`: RustBufferStruct.ByValue,
        `authorizationEndpoint`: RustBufferStruct.ByValue,
        `authorizationChallengeEndpoint`: RustBufferStruct.ByValue,
        `withHsmWalletAttestation`: RustBufferStruct.ByValue,
        `tokenEndpointAuthMethodsSupported`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_poll_deferred_credentials(`ptr`: Long,
        `deviceBoundTokens`: RustBufferStruct.ByValue,
        `transactionId`: RustBufferStruct.ByValue
    ): Long
    /**
     * refresh_token and send_frost_par both take a wallet-attestation buffer, named
     * withHsmWalletAttestation in one and withWalletAttestation in the other.
     */
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_refresh_token(`ptr`: Long,
        `tokens`: RustBufferStruct.ByValue,
        `tokenEndpoint`: RustBufferStruct.ByValue,
        `tokenEndpointAuthMethodsSupported`: RustBufferStruct.ByValue,
        `dpopSigningAlgValuesSupported`: RustBufferStruct.ByValue,
        `withHsmWalletAttestation`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_send_frost_par(`ptr`: Long,
        `offer`: RustBufferStruct.ByValue,
        `pushedAuthorizationRequestEndpoint`: RustBufferStruct.ByValue,
        `codeChallengeMethodsSupported`: RustBufferStruct.ByValue,
        `withWalletAttestation`: RustBufferStruct.ByValue
    ): Long
    /**
     * In supplement_issuance, dpopSigningAlgValuesSupported sits between numCredentialsPerType and
     * signerFactory, whereas finalize_issuance puts signerFactory directly after
     * numCredentialsPerType; argument lists cannot be copied between the two calls.
     */
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_supplement_issuance(`ptr`: Long,
        `tokens`: RustBufferStruct.ByValue,
        `numCredentialsPerType`: Int,
        `dpopSigningAlgValuesSupported`: RustBufferStruct.ByValue,
        `signerFactory`: Long,
        `isForPreAuthorizedCode`: Byte
    ): Long
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_token_request_with_dpop(`ptr`: Long,
        `finishUrl`: RustBufferStruct.ByValue,
        `tokenEndpoint`: RustBufferStruct.ByValue
    ): Long
    /**
     * update_dpop is the only synchronous oid4vciissuance method that returns Unit. It takes a
     * dpopAuth handle and reports failure only through the status.
     */
    fun uniffi_kapun_wallet_rust_fn_method_oid4vciissuance_update_dpop(`ptr`: Long,
        `dpopAuth`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_clone_oidcsettings(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_oidcsettings(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * oidcsettings_new is synchronous. Its handle is the form that backuper_new,
     * backuper_with_token and oid4vciissuance_init_issuance take as their oidcSettings Long.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_oidcsettings_new(`redirectUrl`: RustBufferStruct.ByValue,
        `clientId`: RustBufferStruct.ByValue,
        `clientSecret`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * presentationprocess, like authstate, has only clone and free in this interface.
     */
    fun uniffi_kapun_wallet_rust_fn_clone_presentationprocess(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_presentationprocess(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_clone_batchsigner(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_batchsigner(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_init_callback_vtable_batchsigner(`vtable`: UniffiVTableCallbackInterfaceBatchSignerStruct
    ): Unit
    /**
     * batch_sign and batch_sign_bytes have the same signature, taking msg as a buffer and
     * returning a buffer, so only the symbol name distinguishes them; the same holds for
     * nativesigner sign and sign_bytes.
     */
    fun uniffi_kapun_wallet_rust_fn_method_batchsigner_batch_sign(`ptr`: Long,
        `msg`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_batchsigner_batch_sign_bytes(`ptr`: Long,
        `msg`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_clone_nativesigner(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_nativesigner(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * nativesigner declares eleven methods below, all synchronous with a status argument. Ten of
     * them return buffers, and private_key_exportable returns a Byte.
     */
    fun uniffi_kapun_wallet_rust_fn_init_callback_vtable_nativesigner(`vtable`: UniffiVTableCallbackInterfaceNativeSignerStruct
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_key_reference(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_private_key(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_sign(`ptr`: Long,
        `msg`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_sign_bytes(`ptr`: Long,
        `msg`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_public_key(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_key_id(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_jwt_header(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_alg(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_public_key_jwk(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * The Byte result carries a boolean, by convention 0 or 1, and is only meaningful when the
     * status reports success.
     */
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_private_key_exportable(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Byte
    fun uniffi_kapun_wallet_rust_fn_method_nativesigner_key_attestation(`ptr`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_clone_securesubject(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_securesubject(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * Takes a signer handle and returns a new handle of the kind that get_dif_pex_vp_token and
     * present_credential_with_proximity accept as secureSubject.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_securesubject_with_signer(`signer`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_clone_signerfactory(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_signerfactory(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_init_callback_vtable_signerfactory(`vtable`: UniffiVTableCallbackInterfaceSignerFactoryStruct
    ): Unit
    /**
     * new_signer returns an object handle rather than a buffer, so each signer requested leaves
     * the caller with one more handle to free. keyType arrives serialized.
     */
    fun uniffi_kapun_wallet_rust_fn_method_signerfactory_new_signer(`ptr`: Long,
        `keyType`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_clone_hsmsupportobject(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_free_hsmsupportobject(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * with_frost and with_hsm have the same signature, a single hsm handle, so nothing in these
     * types stops a handle of the wrong kind from being passed to either one.
     */
    fun uniffi_kapun_wallet_rust_fn_constructor_hsmsupportobject_with_frost(`hsm`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun uniffi_kapun_wallet_rust_fn_constructor_hsmsupportobject_with_hsm(`hsm`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    /**
     * Top-level functions follow the same rule as methods: get_agent_info_from_issuer and
     * get_agent_info_from_scheme take no status and return future handles, while create_backup
     * below is synchronous.
     */
    fun uniffi_kapun_wallet_rust_fn_func_get_agent_info_from_issuer(`issuer`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_func_get_agent_info_from_scheme(`offer`: RustBufferStruct.ByValue
    ): Long
    /**
     * numberOfShares is a 16-bit Short. withFrost is passed as a serialized buffer rather than as
     * a Byte, unlike the boolean flags elsewhere in this interface.
     */
    fun uniffi_kapun_wallet_rust_fn_func_create_backup(`file`: RustBufferStruct.ByValue,
        `numberOfShares`: Short,
        `withFrost`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_reconstruct(`shares`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * transcript is the only argument in this interface typed ForeignBytesStruct, the type
     * rustbuffer_from_bytes also takes, rather than RustBufferStruct. Callers must build that
     * struct over bytes held on the Kotlin side instead of lowering them into a RustBuffer.
     */
    fun uniffi_kapun_wallet_rust_fn_func_get_device_signature(`signer`: Long,
        `docType`: RustBufferStruct.ByValue,
        `transcript`: ForeignBytesStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_get_mdoc_issuer_auth(`credential`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_mdoc_as_json_representation(`mdoc`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_bbs_json(`payload`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_deserialize_frost_backup(`frostBackup`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_serialize_frost_backup(`frostBackup`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_bytes_to_ec_jwk(`bytes`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_get_issuer(`oidcMetadata`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * get_dif_pex_vp_token is asynchronous, while present_credential_with_proximity, which takes
     * the same first three arguments, is synchronous.
     */
    fun uniffi_kapun_wallet_rust_fn_func_get_dif_pex_vp_token(`authorizationRequest`: RustBufferStruct.ByValue,
        `credential`: RustBufferStruct.ByValue,
        `secureSubject`: Long,
        `mdocGeneratedNonce`: RustBufferStruct.ByValue
    ): Long
    /**
     * validAt travels as a buffer like the other two arguments, and the result is a single buffer
     * owned by the caller.
     */
    fun uniffi_kapun_wallet_rust_fn_func_get_matching_credentials_with_dif_pex(`presentationDefinition`: RustBufferStruct.ByValue,
        `credentials`: RustBufferStruct.ByValue,
        `validAt`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_initialize_proximity(`jwt`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_func_parse_presentation_offer(`blob`: RustBufferStruct.ByValue
    ): Long
    fun uniffi_kapun_wallet_rust_fn_func_present_credential_with_proximity(`authorizationRequest`: RustBufferStruct.ByValue,
        `credential`: RustBufferStruct.ByValue,
        `secureSubject`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_encrypt_submission(`vpToken`: RustBufferStruct.ByValue,
        `submission`: RustBufferStruct.ByValue,
        `mdocGeneratedNonce`: RustBufferStruct.ByValue,
        `nonce`: RustBufferStruct.ByValue,
        `state`: RustBufferStruct.ByValue,
        `metadata`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_get_disclosure_path(`path`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun uniffi_kapun_wallet_rust_fn_func_sign_with_test_issuer_key(`kbPublicKey`: RustBufferStruct.ByValue,
        `json`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * start_test_presentation takes no arguments at all, yet it still returns a future handle that
     * must be polled, completed and freed.
     */
    fun uniffi_kapun_wallet_rust_fn_func_start_test_presentation(
    ): Long
    /**
     * port is a 16-bit value carried in a signed Kotlin Short. 8080 passes as it is, while 50000
     * must be passed as 50000.toShort(), which is -15536 in Kotlin and has the same bits as
     * unsigned 50000 if the native side reads it that way.
     */
    fun uniffi_kapun_wallet_rust_fn_func_set_proxy(`ipAddress`: RustBufferStruct.ByValue,
        `port`: Short,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * set_trust, set_proxy and unset_proxy take no receiver handle and return Unit, so the call
     * status is their only observable result here.
     */
    fun uniffi_kapun_wallet_rust_fn_func_set_trust(`trustedCas`: RustBufferStruct.ByValue,
        `trustedIssuers`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    fun uniffi_kapun_wallet_rust_fn_func_unset_proxy(uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * The rustbuffer functions manage the buffers the rest of this interface exchanges. alloc
     * takes a 64-bit size and returns a buffer that the caller owns until it is passed to Rust or
     * freed.
     */
    fun ffi_kapun_wallet_rust_rustbuffer_alloc(`size`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun ffi_kapun_wallet_rust_rustbuffer_from_bytes(`bytes`: ForeignBytesStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * Each RustBufferStruct returned by a call above must be passed here exactly once, after its
     * contents have been read. A buffer handed to Rust as an argument is not freed again here.
     */
    fun ffi_kapun_wallet_rust_rustbuffer_free(`buf`: RustBufferStruct.ByValue,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * reserve takes buf by value and returns a buffer, so callers must continue with the returned
     * struct and stop using the one they passed in.
     */
    fun ffi_kapun_wallet_rust_rustbuffer_reserve(`buf`: RustBufferStruct.ByValue,
        `additional`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    /**
     * Each result type has the same four-function family. poll registers callback to be invoked
     * with callbackData when the future may be ready; despite the Any type, JNA can only pass a
     * com.sun.jna.Callback as a function pointer. complete fetches the result and fills the
     * status, free releases the future, and cancel requests cancellation. The family used must
     * match the Rust return type of the call that produced the handle.
     */
    fun ffi_kapun_wallet_rust_rust_future_poll_u8(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    /**
     * cancel does not release the future; free is still required after it.
     */
    fun ffi_kapun_wallet_rust_rust_future_cancel_u8(`handle`: Long
    ): Unit
    /**
     * Call free only once complete or cancel has finished with the handle; the handle must not be
     * polled or completed after it has been freed.
     */
    fun ffi_kapun_wallet_rust_rust_future_free_u8(`handle`: Long
    ): Unit
    /**
     * Unsigned and signed families share Kotlin types. complete_u8 returns a Byte, so a Rust 255
     * reads as -1, and toInt() and 0xFF recovers 255.
     */
    fun ffi_kapun_wallet_rust_rust_future_complete_u8(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Byte
    fun ffi_kapun_wallet_rust_rust_future_poll_i8(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_i8(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_i8(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_complete_i8(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Byte
    fun ffi_kapun_wallet_rust_rust_future_poll_u16(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_u16(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_u16(`handle`: Long
    ): Unit
    /**
     * u16 results arrive as Short, so 65535 reads as -1.
     */
    fun ffi_kapun_wallet_rust_rust_future_complete_u16(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Short
    fun ffi_kapun_wallet_rust_rust_future_poll_i16(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_i16(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_i16(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_complete_i16(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Short
    fun ffi_kapun_wallet_rust_rust_future_poll_u32(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_u32(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_u32(`handle`: Long
    ): Unit
    /**
     * u32 results arrive as Int, so values from 2147483648 upward read as negative.
     */
    fun ffi_kapun_wallet_rust_rust_future_complete_u32(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Int
    fun ffi_kapun_wallet_rust_rust_future_poll_i32(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_i32(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_i32(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_complete_i32(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Int
    fun ffi_kapun_wallet_rust_rust_future_poll_u64(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_u64(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_u64(`handle`: Long
    ): Unit
    /**
     * complete_u64 returns a Long. Values of 2^63 and above read as negative, and toULong()
     * recovers them.
     */
    fun ffi_kapun_wallet_rust_rust_future_complete_u64(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun ffi_kapun_wallet_rust_rust_future_poll_i64(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_i64(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_i64(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_complete_i64(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Long
    fun ffi_kapun_wallet_rust_rust_future_poll_f32(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_f32(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_f32(`handle`: Long
    ): Unit
    /**
     * Float and Double results need no sign reinterpretation.
     */
    fun ffi_kapun_wallet_rust_rust_future_complete_f32(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Float
    fun ffi_kapun_wallet_rust_rust_future_poll_f64(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_f64(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_f64(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_complete_f64(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Double
    /**
     * The rust_buffer family serves futures whose results are serialized. Its complete function
     * hands the caller a buffer that still needs ffi_kapun_wallet_rust_rustbuffer_free after it
     * has been read.
     */
    fun ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_rust_buffer(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): RustBufferStruct.ByValue
    fun ffi_kapun_wallet_rust_rust_future_poll_void(`handle`: Long,
        `callback`: Any,
        `callbackData`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_cancel_void(`handle`: Long
    ): Unit
    fun ffi_kapun_wallet_rust_rust_future_free_void(`handle`: Long
    ): Unit
    /**
     * complete_void returns Unit, so for asynchronous calls with no result, success or failure is
     * visible only in the status.
     */
    fun ffi_kapun_wallet_rust_rust_future_complete_void(`handle`: Long,
        uniffiCallStatus: UniffiRustCallStatusStruct.ByReference
    ): Unit
    /**
     * Each checksum function takes no arguments and returns a 16-bit value tied to one exported
     * function, method or constructor. In UniFFI's scheme these values are read by
     * uniffiCheckApiChecksums during loading, so a native library whose exported signatures differ
     * from these declarations can be rejected before any of them is called.
     */
    fun uniffi_kapun_wallet_rust_checksum_func_get_agent_info_from_issuer(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_get_agent_info_from_scheme(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_create_backup(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_reconstruct(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_get_device_signature(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_get_mdoc_issuer_auth(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_mdoc_as_json_representation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_bbs_json(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_deserialize_frost_backup(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_serialize_frost_backup(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_bytes_to_ec_jwk(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_get_issuer(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_get_dif_pex_vp_token(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_get_matching_credentials_with_dif_pex(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_initialize_proximity(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_parse_presentation_offer(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_present_credential_with_proximity(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_encrypt_submission(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_get_disclosure_path(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_sign_with_test_issuer_key(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_start_test_presentation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_set_proxy(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_set_trust(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_func_unset_proxy(
    ): Short
    /**
     * A newly exported method needs both its fn_method_ declaration above and a checksum_method_
     * entry here if the load-time check is to cover it.
     */
    fun uniffi_kapun_wallet_rust_checksum_method_walletbackend_generate_wallet_attestation_pop(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_walletbackend_get_key_attestation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_walletbackend_get_new_wallet_attestation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_walletbackend_get_wallet_attestation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_backuper_create_backup(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_backuper_delete_backup(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_backuper_get_backup(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_backuper_get_token(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_backuper_verify_user_finalize(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_backuper_verify_user_start(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_softwarekeypair_as_native_signer(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_dpopauth_get_key(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_dpopauth_get_key_alg(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_dpopauth_get_key_reference(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_faker_do_requests(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_sdjwt_get_json(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_sdjwt_get_jwt(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_sdjwt_get_properties(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_sdjwtproperty_key(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_sdjwtproperty_value(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_enterpassphrase_passphrase(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frosthsm_generate_pop(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frosthsm_get_wallet_attestation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frosthsm_refresh_wallet_attestation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frosthsm_register(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frosthsm_sign(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_alg(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_backup_payload(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_passphrase_split(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_public_key(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_public_key_as_jwk(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_splits(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frostsigner_sign(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_frostsigner_verify(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_aeskeymaterial_get_key(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_aeskeymaterial_get_nonce(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_enterpin_pin(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_hsm_batch_keys(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_hsm_change_pin(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_hsm_generate_pop(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_hsm_get_wallet_attestation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_hsm_refresh_wallet_attestation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_hsm_register(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_hsm_sign(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_hsm_sign_batch_all(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_hsm_sign_batch_one(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_credentials(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_deferred(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_subjects(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_tokens(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_transaction_ids(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_continue_authorization(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_finalize_issuance(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_batch_credentials_with_dpop(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_credential_offer_auth_type(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_credential_offer_auth_type_with_credential_offer_json(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_credential_with_dpop(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_issuer_url(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_oidc_metadata(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_initialize_issuance(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_initialize_issuance_with_credential_offer_json(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_poll_deferred_credentials(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_refresh_token(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_send_frost_par(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_supplement_issuance(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_token_request_with_dpop(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_update_dpop(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_batchsigner_batch_sign(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_batchsigner_batch_sign_bytes(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_key_reference(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_private_key(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_sign(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_sign_bytes(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_public_key(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_key_id(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_jwt_header(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_alg(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_public_key_jwk(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_private_key_exportable(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_nativesigner_key_attestation(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_method_signerfactory_new_signer(
    ): Short
    /**
     * The twenty constructor checksums correspond one for one to the twenty constructor_
     * declarations above.
     */
    fun uniffi_kapun_wallet_rust_checksum_constructor_walletbackend_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_backuper_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_backuper_with_token(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_softwarekeypair_from_private_key(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_softwarekeypair_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_dpopauth_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_faker_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_sdjwt_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_frosthsm_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_frosthsm_with_uuid(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_frostsigner_from_packages(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_frostsigner_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_hsm_from_uuid(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_hsm_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_oid4vciissuance_from_metadata(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_oid4vciissuance_init_issuance(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_oidcsettings_new(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_securesubject_with_signer(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_hsmsupportobject_with_frost(
    ): Short
    fun uniffi_kapun_wallet_rust_checksum_constructor_hsmsupportobject_with_hsm(
    ): Short
    /**
     * The contract version is a plain Int read with no status argument; in UniFFI's scheme,
     * uniffiCheckContractApiVersion reads it at load, before the checksums are read.
     */
    fun ffi_kapun_wallet_rust_uniffi_contract_version(
    ): Int

}
