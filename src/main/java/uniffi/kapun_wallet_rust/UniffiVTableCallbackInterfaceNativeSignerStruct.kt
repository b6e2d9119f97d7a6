/*
 * Lays out, as a JNA structure, the native function table for the signer interface: free and clone
 * slots, then eleven method slots. These cover key reference, private key, signing of values and
 * of bytes, public key, key id, JWT header, algorithm, public JWK, exportability and key
 * attestation. Each slot holds an object of its own callback type, numbered Method0 through
 * Method10 in field order. UniffiByValue repeats all thirteen parameters without defaults and
 * passes the table by value.
 */
package uniffi.kapun_wallet_rust

import com.sun.jna.Structure
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree

@Structure.FieldOrder("uniffiFree", "uniffiClone", "keyReference", "privateKey", "sign", "signBytes", "publicKey", "keyId", "jwtHeader", "alg", "publicKeyJwk", "privateKeyExportable", "keyAttestation")
internal open class UniffiVTableCallbackInterfaceNativeSignerStruct(
    uniffiFree: Any? = null,
    uniffiClone: Any? = null,
    keyReference: Any? = null,
    privateKey: Any? = null,
    sign: Any? = null,
    signBytes: Any? = null,
    publicKey: Any? = null,
    keyId: Any? = null,
    jwtHeader: Any? = null,
    alg: Any? = null,
    publicKeyJwk: Any? = null,
    privateKeyExportable: Any? = null,
    keyAttestation: Any? = null,
) : Structure() {
    /**
     * Each cast is to a nullable type, so a null argument leaves the slot empty. An argument of
     * the wrong callback type fails with ClassCastException when the struct is built.
     */
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = uniffiFree as UniffiCallbackInterfaceFree?
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = uniffiClone as UniffiCallbackInterfaceClone?
    @JvmField var keyReference: UniffiCallbackInterfaceNativeSignerMethod0? = keyReference as UniffiCallbackInterfaceNativeSignerMethod0?
    @JvmField var privateKey: UniffiCallbackInterfaceNativeSignerMethod1? = privateKey as UniffiCallbackInterfaceNativeSignerMethod1?
    @JvmField var sign: UniffiCallbackInterfaceNativeSignerMethod2? = sign as UniffiCallbackInterfaceNativeSignerMethod2?
    @JvmField var signBytes: UniffiCallbackInterfaceNativeSignerMethod3? = signBytes as UniffiCallbackInterfaceNativeSignerMethod3?
    @JvmField var publicKey: UniffiCallbackInterfaceNativeSignerMethod4? = publicKey as UniffiCallbackInterfaceNativeSignerMethod4?
    @JvmField var keyId: UniffiCallbackInterfaceNativeSignerMethod5? = keyId as UniffiCallbackInterfaceNativeSignerMethod5?
    @JvmField var jwtHeader: UniffiCallbackInterfaceNativeSignerMethod6? = jwtHeader as UniffiCallbackInterfaceNativeSignerMethod6?
    @JvmField var alg: UniffiCallbackInterfaceNativeSignerMethod7? = alg as UniffiCallbackInterfaceNativeSignerMethod7?
    @JvmField var publicKeyJwk: UniffiCallbackInterfaceNativeSignerMethod8? = publicKeyJwk as UniffiCallbackInterfaceNativeSignerMethod8?
    @JvmField var privateKeyExportable: UniffiCallbackInterfaceNativeSignerMethod9? = privateKeyExportable as UniffiCallbackInterfaceNativeSignerMethod9?
    @JvmField var keyAttestation: UniffiCallbackInterfaceNativeSignerMethod10? = keyAttestation as UniffiCallbackInterfaceNativeSignerMethod10?

    class UniffiByValue(
        uniffiFree: Any?,
        uniffiClone: Any?,
        keyReference: Any?,
        privateKey: Any?,
        sign: Any?,
        signBytes: Any?,
        publicKey: Any?,
        keyId: Any?,
        jwtHeader: Any?,
        alg: Any?,
        publicKeyJwk: Any?,
        privateKeyExportable: Any?,
        keyAttestation: Any?,
    ) : UniffiVTableCallbackInterfaceNativeSignerStruct(uniffiFree, uniffiClone, keyReference, privateKey, sign, signBytes, publicKey, keyId, jwtHeader, alg, publicKeyJwk, privateKeyExportable, keyAttestation), Structure.ByValue
}
