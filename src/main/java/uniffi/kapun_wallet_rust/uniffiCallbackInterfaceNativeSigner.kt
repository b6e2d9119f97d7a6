/*
 * Bridges native calls on a NativeSigner callback interface into Kotlin objects. Native code holds
 * a Long handle, and each method object looks up the matching Kotlin implementation in
 * FfiConverterTypeNativeSigner.handleMap. It then runs the method with arguments lifted from
 * RustBuffers and lowers the result into the out-parameter. Any thrown Exception becomes a status
 * code plus an error buffer. The vtable gathers these objects together with the free and clone
 * hooks, and register hands it to the native library so native code can reach them.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.ptr.ByteByReference
import uniffi.runtime.FfiConverterBoolean
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterString
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UNIFFI_CALL_ERROR
import uniffi.runtime.UNIFFI_CALL_UNEXPECTED_ERROR
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree
import uniffi.runtime.UniffiRustCallStatusStruct
import uniffi.runtime.setValue

// Callback Interface implementation for NativeSigner
object uniffiCallbackInterfaceNativeSigner {

    /**
     * Returns the key reference bytes. This method declares no error type, so every failure here,
     * whatever its exception type, is reported as an unexpected error.
     */
    internal object keyReference: UniffiCallbackInterfaceNativeSignerMethod0 {
        override fun callback( uniffiHandle: Long,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            // The lookup sits outside the try, so an exception it throws is not written into the
            // call status but propagates out of the callback.
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            // Wrapping the call and the write in lambdas keeps both inside the single try below,
            // so a failure while lowering the result is reported the same way as a failure from
            // the signer.
            val makeCall = { -> uniffiObj.keyReference() }
            val writeReturn = { value: ByteArray -> uniffiOutReturn.setValue(FfiConverterByteArray.lower(value)) }
            try {
                // On success the status code is not touched, so it keeps whatever value the caller
                // set before the call.
                writeReturn(makeCall())
            } catch (e: Exception) {
                // 2: unexpected error, reported as its string form
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                // Only Exception is caught; an Error thrown by the signer is not converted into a
                // status.
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }

    /**
     * Unlike keyReference, this method declares SigningError, so a SigningException is passed back
     * as a typed error the native side can decode.
     */
    internal object privateKey: UniffiCallbackInterfaceNativeSignerMethod1 {
        override fun callback( uniffiHandle: Long,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.privateKey() }
            val writeReturn = { value: ByteArray -> uniffiOutReturn.setValue(FfiConverterByteArray.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // The type check decides the code. A SigningException gets UNIFFI_CALL_ERROR with
                // the converter's encoding. Anything else, for example an IllegalStateException,
                // gets UNIFFI_CALL_UNEXPECTED_ERROR with its toString text.
                if (e is SigningException) {
                    // 1: declared error, serialized through its converter
                    uniffiCallStatus.code = UNIFFI_CALL_ERROR
                    uniffiCallStatus.errorBuf = FfiConverterTypeSigningError.lower(e)
                } else {
                    uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                    uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
                }
            }
        }
    }

    internal object sign: UniffiCallbackInterfaceNativeSignerMethod2 {
        override fun callback( uniffiHandle: Long,msg: RustBufferStruct.ByValue,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            // The message is lifted as a String inside the lambda, so a failure to decode msg also
            // lands in the catch and is reported as an unexpected error rather than escaping.
            val makeCall = { -> uniffiObj.sign(FfiConverterString.lift(msg)) }
            val writeReturn = { value: ByteArray -> uniffiOutReturn.setValue(FfiConverterByteArray.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                if (e is SigningException) {
                    uniffiCallStatus.code = UNIFFI_CALL_ERROR
                    uniffiCallStatus.errorBuf = FfiConverterTypeSigningError.lower(e)
                } else {
                    uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                    uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
                }
            }
        }
    }

    /**
     * Works like sign, but the message crosses as raw bytes through FfiConverterByteArray instead
     * of as a decoded string, and the same SigningException mapping applies.
     */
    internal object signBytes: UniffiCallbackInterfaceNativeSignerMethod3 {
        override fun callback( uniffiHandle: Long,msg: RustBufferStruct.ByValue,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.signBytes(FfiConverterByteArray.lift(msg)) }
            val writeReturn = { value: ByteArray -> uniffiOutReturn.setValue(FfiConverterByteArray.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                if (e is SigningException) {
                    uniffiCallStatus.code = UNIFFI_CALL_ERROR
                    uniffiCallStatus.errorBuf = FfiConverterTypeSigningError.lower(e)
                } else {
                    uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                    uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
                }
            }
        }
    }

    /**
     * From here on, methods map no declared error. A SigningException thrown by publicKey, keyId,
     * jwtHeader, alg, publicKeyJwk, privateKeyExportable or keyAttestation is reported as an
     * unexpected error with its string form.
     */
    internal object publicKey: UniffiCallbackInterfaceNativeSignerMethod4 {
        override fun callback( uniffiHandle: Long,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.publicKey() }
            val writeReturn = { value: ByteArray -> uniffiOutReturn.setValue(FfiConverterByteArray.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object keyId: UniffiCallbackInterfaceNativeSignerMethod5 {
        override fun callback( uniffiHandle: Long,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.keyId() }
            // String results are lowered into a RustBuffer and written to the out-parameter, just
            // as the byte-array methods do.
            val writeReturn = { value: String -> uniffiOutReturn.setValue(FfiConverterString.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object jwtHeader: UniffiCallbackInterfaceNativeSignerMethod6 {
        override fun callback( uniffiHandle: Long,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.jwtHeader() }
            val writeReturn = { value: String -> uniffiOutReturn.setValue(FfiConverterString.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object alg: UniffiCallbackInterfaceNativeSignerMethod7 {
        override fun callback( uniffiHandle: Long,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.alg() }
            val writeReturn = { value: String -> uniffiOutReturn.setValue(FfiConverterString.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object publicKeyJwk: UniffiCallbackInterfaceNativeSignerMethod8 {
        override fun callback( uniffiHandle: Long,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.publicKeyJwk() }
            val writeReturn = { value: String -> uniffiOutReturn.setValue(FfiConverterString.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object privateKeyExportable: UniffiCallbackInterfaceNativeSignerMethod9 {
        /**
         * The return slot here is a single byte, not a RustBuffer, so the Boolean is lowered to a
         * byte and stored through the ByteByReference.
         */
        override fun callback( uniffiHandle: Long,uniffiOutReturn: ByteByReference,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.privateKeyExportable() }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object keyAttestation: UniffiCallbackInterfaceNativeSignerMethod10 {
        override fun callback( uniffiHandle: Long,uniffiOutReturn: RustBufferStruct,uniffiCallStatus: UniffiRustCallStatusStruct.ByReference,) {
            val uniffiObj = FfiConverterTypeNativeSigner.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.keyAttestation() }
            // The result is nullable, and lowering through FfiConverterOptionalString encodes null
            // as an absent value, so a signer with no attestation can return null rather than
            // throwing.
            val writeReturn = { value: String? -> uniffiOutReturn.setValue(FfiConverterOptionalString.lower(value)) }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.errorBuf = FfiConverterString.lower(e.toString())
            }
        }
    }

    /**
     * Called by native code when it drops a handle; removing the entry means the map no longer
     * holds the Kotlin object for that handle.
     */
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeNativeSigner.handleMap.remove(handle)
        }
    }

    /**
     * Called when native code duplicates a handle; it returns whatever handle handleMap.clone
     * yields for it.
     */
    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeNativeSigner.handleMap.clone(handle)
        }
    }

    /**
     * The constructor takes the hooks positionally, so this order must match the field order of
     * UniffiVTableCallbackInterfaceNativeSignerStruct: free, clone, then the eleven methods. Each
     * method object's interface index, Method0 through Method10, equals its position after clone,
     * and swapping two entries would route native calls to the wrong method.
     */
    internal val vtable = UniffiVTableCallbackInterfaceNativeSignerStruct(
        uniffiFree,
        uniffiClone,
        keyReference,privateKey,sign,signBytes,publicKey,keyId,jwtHeader,alg,publicKeyJwk,privateKeyExportable,keyAttestation,
    )

    /**
     * Registration passes the vtable held in this object's val, which keeps the structure
     * reachable after the call. NativeSigner callbacks from native code can only reach the objects
     * above once this has run.
     */
    internal fun register(lib: UniffiLib) {
        lib.uniffi_kapun_wallet_rust_fn_init_callback_vtable_nativesigner(vtable)
    }
}
