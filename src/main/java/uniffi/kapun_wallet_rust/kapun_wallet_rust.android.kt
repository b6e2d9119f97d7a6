package uniffi.kapun_wallet_rust

import com.sun.jna.Library
import com.sun.jna.Memory
import com.sun.jna.Native
import kotlin.time.Instant
import uniffi.kapun_util_rust.FfiConverterTypeValue
import uniffi.kapun_util_rust.Value
import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterString
import uniffi.runtime.FfiConverterUShort
import uniffi.runtime.ForeignBytesStruct
import uniffi.runtime.UniffiCallbackInterfaceClone
import uniffi.runtime.UniffiCallbackInterfaceFree
import uniffi.runtime.UniffiNullRustCallStatusErrorHandler
import uniffi.runtime.UniffiRustCallStatusHelper
import uniffi.runtime.uniffiCheckCallStatus
import uniffi.runtime.uniffiRustCallAsync
import uniffi.runtime.withReference

internal const val IDX_CALLBACK_FREE = 0

/**
 * The three callback status codes take the distinct values 0, 1 and 2, so a reported code can be
 * tested against each without overlap; IDX_CALLBACK_FREE above also holds 0 but is a separate name
 * and not one of these codes.
 */
internal const val UNIFFI_CALLBACK_SUCCESS = 0

internal const val UNIFFI_CALLBACK_ERROR = 1

internal const val UNIFFI_CALLBACK_UNEXPECTED_ERROR = 2

/**
 * Exposes the struct's uniffiFree slot as Any?. Reading hands back the stored field as it is, and
 * writing casts the incoming value to UniffiCallbackInterfaceFree?, so null clears the slot and an
 * object of some other type throws ClassCastException at assignment.
 */
internal var UniffiVTableCallbackInterfaceEnterPassphraseStruct.uniffiFree: Any?
    get() = this.uniffiFree
    set(`value`: Any?) {
        this.uniffiFree = value as UniffiCallbackInterfaceFree?
    }

/**
 * Same pattern for the clone slot; the nullable target type lets a vtable be left partly unset
 * without the cast failing.
 */
internal var UniffiVTableCallbackInterfaceEnterPassphraseStruct.uniffiClone: Any?
    get() = this.uniffiClone
    set(`value`: Any?) {
        this.uniffiClone = value as UniffiCallbackInterfaceClone?
    }

/**
 * The passphrase slot is typed as UniffiCallbackInterfaceEnterPassphraseMethod0, the one numbered
 * method type used for this struct here; the cast runs before the field is written, so a rejected
 * value leaves the old callback in place.
 */
internal var UniffiVTableCallbackInterfaceEnterPassphraseStruct.passphrase: Any?
    get() = this.passphrase
    set(`value`: Any?) {
        this.passphrase = value as UniffiCallbackInterfaceEnterPassphraseMethod0?
    }

/**
 * Copies the three slots of another EnterPassphrase vtable into this one, field by field. The
 * source is read, not changed, and afterwards both structs refer to the same callback objects
 * rather than to copies.
 */
internal fun UniffiVTableCallbackInterfaceEnterPassphraseStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceEnterPassphraseStruct
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    passphrase = other.passphrase
}

/**
 * Overload for a UniffiByValue source with the same three assignments, so a vtable held in
 * by-value form can be turned into the by-reference form without a separate conversion step.
 */
internal fun UniffiVTableCallbackInterfaceEnterPassphraseStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceEnterPassphraseStruct.UniffiByValue
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    passphrase = other.passphrase
}

/**
 * The by-value accessors are getters only, giving uniffiSetValue a uniform Any? view of the source
 * slots; having no setter, they do not edit a by-value struct.
 */
internal val UniffiVTableCallbackInterfaceEnterPassphraseStruct.UniffiByValue.uniffiFree: Any?
    get() = this.uniffiFree

internal val UniffiVTableCallbackInterfaceEnterPassphraseStruct.UniffiByValue.uniffiClone: Any?
    get() = this.uniffiClone

internal val UniffiVTableCallbackInterfaceEnterPassphraseStruct.UniffiByValue.passphrase: Any?
    get() = this.passphrase

/**
 * AesKeyMaterial vtable slots: free and clone as for the other interfaces, plus two numbered
 * methods, getKey as Method0 and getNonce as Method1.
 */
internal var UniffiVTableCallbackInterfaceAesKeyMaterialStruct.uniffiFree: Any?
    get() = this.uniffiFree
    set(`value`: Any?) {
        this.uniffiFree = value as UniffiCallbackInterfaceFree?
    }

internal var UniffiVTableCallbackInterfaceAesKeyMaterialStruct.uniffiClone: Any?
    get() = this.uniffiClone
    set(`value`: Any?) {
        this.uniffiClone = value as UniffiCallbackInterfaceClone?
    }

/**
 * getKey is typed as Method0 and getNonce, next, as Method1; keep that pairing when editing, since
 * uniffiSetValue copies each slot by name into the field of the same name.
 */
internal var UniffiVTableCallbackInterfaceAesKeyMaterialStruct.getKey: Any?
    get() = this.getKey
    set(`value`: Any?) {
        this.getKey = value as UniffiCallbackInterfaceAesKeyMaterialMethod0?
    }

internal var UniffiVTableCallbackInterfaceAesKeyMaterialStruct.getNonce: Any?
    get() = this.getNonce
    set(`value`: Any?) {
        this.getNonce = value as UniffiCallbackInterfaceAesKeyMaterialMethod1?
    }

/**
 * Copies all four slots in declaration order; a slot added to the struct but left out here would
 * keep whatever this struct held before the copy.
 */
internal fun UniffiVTableCallbackInterfaceAesKeyMaterialStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceAesKeyMaterialStruct
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    getKey = other.getKey
    getNonce = other.getNonce
}

/**
 * By-value counterpart with the identical four assignments; both overloads must list the same
 * slots.
 */
internal fun UniffiVTableCallbackInterfaceAesKeyMaterialStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceAesKeyMaterialStruct.UniffiByValue
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    getKey = other.getKey
    getNonce = other.getNonce
}

/**
 * Getter-only Any? views of the by-value AesKeyMaterial slots, read as the source side of
 * uniffiSetValue.
 */
internal val UniffiVTableCallbackInterfaceAesKeyMaterialStruct.UniffiByValue.uniffiFree: Any?
    get() = this.uniffiFree

internal val UniffiVTableCallbackInterfaceAesKeyMaterialStruct.UniffiByValue.uniffiClone: Any?
    get() = this.uniffiClone

internal val UniffiVTableCallbackInterfaceAesKeyMaterialStruct.UniffiByValue.getKey: Any?
    get() = this.getKey

internal val UniffiVTableCallbackInterfaceAesKeyMaterialStruct.UniffiByValue.getNonce: Any?
    get() = this.getNonce

/**
 * EnterPin vtable accessors: free and clone plus a single pin slot, the same three-slot layout as
 * EnterPassphrase.
 */
internal var UniffiVTableCallbackInterfaceEnterPinStruct.uniffiFree: Any?
    get() = this.uniffiFree
    set(`value`: Any?) {
        this.uniffiFree = value as UniffiCallbackInterfaceFree?
    }

internal var UniffiVTableCallbackInterfaceEnterPinStruct.uniffiClone: Any?
    get() = this.uniffiClone
    set(`value`: Any?) {
        this.uniffiClone = value as UniffiCallbackInterfaceClone?
    }

/**
 * The pin slot accepts UniffiCallbackInterfaceEnterPinMethod0 or null; any other value throws
 * ClassCastException when assigned, before the field changes.
 */
internal var UniffiVTableCallbackInterfaceEnterPinStruct.pin: Any?
    get() = this.pin
    set(`value`: Any?) {
        this.pin = value as UniffiCallbackInterfaceEnterPinMethod0?
    }

/**
 * Copies free, clone and pin from another EnterPin vtable; this struct ends up sharing the
 * source's callback objects.
 */
internal fun UniffiVTableCallbackInterfaceEnterPinStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceEnterPinStruct
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    pin = other.pin
}

/**
 * Same three-field copy, taking the by-value form as its source.
 */
internal fun UniffiVTableCallbackInterfaceEnterPinStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceEnterPinStruct.UniffiByValue
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    pin = other.pin
}

/**
 * Getter-only views over the by-value EnterPin slots.
 */
internal val UniffiVTableCallbackInterfaceEnterPinStruct.UniffiByValue.uniffiFree: Any?
    get() = this.uniffiFree

internal val UniffiVTableCallbackInterfaceEnterPinStruct.UniffiByValue.uniffiClone: Any?
    get() = this.uniffiClone

internal val UniffiVTableCallbackInterfaceEnterPinStruct.UniffiByValue.pin: Any?
    get() = this.pin

/**
 * BatchSigner vtable accessors: free, clone, and two signing slots, batchSign typed as Method0 and
 * batchSignBytes as Method1.
 */
internal var UniffiVTableCallbackInterfaceBatchSignerStruct.uniffiFree: Any?
    get() = this.uniffiFree
    set(`value`: Any?) {
        this.uniffiFree = value as UniffiCallbackInterfaceFree?
    }

internal var UniffiVTableCallbackInterfaceBatchSignerStruct.uniffiClone: Any?
    get() = this.uniffiClone
    set(`value`: Any?) {
        this.uniffiClone = value as UniffiCallbackInterfaceClone?
    }

/**
 * On write, a value that is not UniffiCallbackInterfaceBatchSignerMethod0 or null throws inside
 * the cast, so the struct is not changed by a bad assignment.
 */
internal var UniffiVTableCallbackInterfaceBatchSignerStruct.batchSign: Any?
    get() = this.batchSign
    set(`value`: Any?) {
        this.batchSign = value as UniffiCallbackInterfaceBatchSignerMethod0?
    }

/**
 * batchSignBytes takes the Method1 type; its getter, like the other getters, returns the raw field
 * and performs no check.
 */
internal var UniffiVTableCallbackInterfaceBatchSignerStruct.batchSignBytes: Any?
    get() = this.batchSignBytes
    set(`value`: Any?) {
        this.batchSignBytes = value as UniffiCallbackInterfaceBatchSignerMethod1?
    }

/**
 * Copies all four BatchSigner slots from a by-reference source.
 */
internal fun UniffiVTableCallbackInterfaceBatchSignerStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceBatchSignerStruct
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    batchSign = other.batchSign
    batchSignBytes = other.batchSignBytes
}

/**
 * By-value overload with the identical four assignments.
 */
internal fun UniffiVTableCallbackInterfaceBatchSignerStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceBatchSignerStruct.UniffiByValue
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    batchSign = other.batchSign
    batchSignBytes = other.batchSignBytes
}

/**
 * Getter-only views of the by-value BatchSigner slots.
 */
internal val UniffiVTableCallbackInterfaceBatchSignerStruct.UniffiByValue.uniffiFree: Any?
    get() = this.uniffiFree

internal val UniffiVTableCallbackInterfaceBatchSignerStruct.UniffiByValue.uniffiClone: Any?
    get() = this.uniffiClone

internal val UniffiVTableCallbackInterfaceBatchSignerStruct.UniffiByValue.batchSign: Any?
    get() = this.batchSign

internal val UniffiVTableCallbackInterfaceBatchSignerStruct.UniffiByValue.batchSignBytes: Any?
    get() = this.batchSignBytes

/**
 * NativeSigner has the widest vtable here: free, clone and eleven numbered methods, from Method0
 * for keyReference through Method10 for keyAttestation.
 */
internal var UniffiVTableCallbackInterfaceNativeSignerStruct.uniffiFree: Any?
    get() = this.uniffiFree
    set(`value`: Any?) {
        this.uniffiFree = value as UniffiCallbackInterfaceFree?
    }

internal var UniffiVTableCallbackInterfaceNativeSignerStruct.uniffiClone: Any?
    get() = this.uniffiClone
    set(`value`: Any?) {
        this.uniffiClone = value as UniffiCallbackInterfaceClone?
    }

/**
 * keyReference is Method0, and the number rises by one per slot in the order the accessors appear,
 * which is also the order uniffiSetValue copies them in.
 */
internal var UniffiVTableCallbackInterfaceNativeSignerStruct.keyReference: Any?
    get() = this.keyReference
    set(`value`: Any?) {
        this.keyReference = value as UniffiCallbackInterfaceNativeSignerMethod0?
    }

internal var UniffiVTableCallbackInterfaceNativeSignerStruct.privateKey: Any?
    get() = this.privateKey
    set(`value`: Any?) {
        this.privateKey = value as UniffiCallbackInterfaceNativeSignerMethod1?
    }

/**
 * sign is Method2, and signBytes, next, is Method3.
 */
internal var UniffiVTableCallbackInterfaceNativeSignerStruct.sign: Any?
    get() = this.sign
    set(`value`: Any?) {
        this.sign = value as UniffiCallbackInterfaceNativeSignerMethod2?
    }

internal var UniffiVTableCallbackInterfaceNativeSignerStruct.signBytes: Any?
    get() = this.signBytes
    set(`value`: Any?) {
        this.signBytes = value as UniffiCallbackInterfaceNativeSignerMethod3?
    }

/**
 * publicKey is Method4 and keyId below it is Method5.
 */
internal var UniffiVTableCallbackInterfaceNativeSignerStruct.publicKey: Any?
    get() = this.publicKey
    set(`value`: Any?) {
        this.publicKey = value as UniffiCallbackInterfaceNativeSignerMethod4?
    }

internal var UniffiVTableCallbackInterfaceNativeSignerStruct.keyId: Any?
    get() = this.keyId
    set(`value`: Any?) {
        this.keyId = value as UniffiCallbackInterfaceNativeSignerMethod5?
    }

/**
 * jwtHeader is Method6, followed by alg as Method7 and publicKeyJwk as Method8.
 */
internal var UniffiVTableCallbackInterfaceNativeSignerStruct.jwtHeader: Any?
    get() = this.jwtHeader
    set(`value`: Any?) {
        this.jwtHeader = value as UniffiCallbackInterfaceNativeSignerMethod6?
    }

internal var UniffiVTableCallbackInterfaceNativeSignerStruct.alg: Any?
    get() = this.alg
    set(`value`: Any?) {
        this.alg = value as UniffiCallbackInterfaceNativeSignerMethod7?
    }

internal var UniffiVTableCallbackInterfaceNativeSignerStruct.publicKeyJwk: Any?
    get() = this.publicKeyJwk
    set(`value`: Any?) {
        this.publicKeyJwk = value as UniffiCallbackInterfaceNativeSignerMethod8?
    }

/**
 * privateKeyExportable is Method9; keyAttestation, the last slot, is Method10.
 */
internal var UniffiVTableCallbackInterfaceNativeSignerStruct.privateKeyExportable: Any?
    get() = this.privateKeyExportable
    set(`value`: Any?) {
        this.privateKeyExportable = value as UniffiCallbackInterfaceNativeSignerMethod9?
    }

internal var UniffiVTableCallbackInterfaceNativeSignerStruct.keyAttestation: Any?
    get() = this.keyAttestation
    set(`value`: Any?) {
        this.keyAttestation = value as UniffiCallbackInterfaceNativeSignerMethod10?
    }

/**
 * Copies all thirteen NativeSigner slots, free and clone first and then the eleven methods in
 * numbered order; a slot added to the struct but not listed here would keep its previous value
 * after the copy.
 */
internal fun UniffiVTableCallbackInterfaceNativeSignerStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceNativeSignerStruct
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    keyReference = other.keyReference
    privateKey = other.privateKey
    sign = other.sign
    signBytes = other.signBytes
    publicKey = other.publicKey
    keyId = other.keyId
    jwtHeader = other.jwtHeader
    alg = other.alg
    publicKeyJwk = other.publicKeyJwk
    privateKeyExportable = other.privateKeyExportable
    keyAttestation = other.keyAttestation
}

/**
 * By-value overload; its thirteen assignments must stay identical to those of the by-reference
 * version above.
 */
internal fun UniffiVTableCallbackInterfaceNativeSignerStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    keyReference = other.keyReference
    privateKey = other.privateKey
    sign = other.sign
    signBytes = other.signBytes
    publicKey = other.publicKey
    keyId = other.keyId
    jwtHeader = other.jwtHeader
    alg = other.alg
    publicKeyJwk = other.publicKeyJwk
    privateKeyExportable = other.privateKeyExportable
    keyAttestation = other.keyAttestation
}

/**
 * Getter-only views over the by-value NativeSigner slots, one per field, matching the thirteen
 * fields read by uniffiSetValue.
 */
internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.uniffiFree: Any?
    get() = this.uniffiFree

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.uniffiClone: Any?
    get() = this.uniffiClone

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.keyReference: Any?
    get() = this.keyReference

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.privateKey: Any?
    get() = this.privateKey

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.sign: Any?
    get() = this.sign

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.signBytes: Any?
    get() = this.signBytes

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.publicKey: Any?
    get() = this.publicKey

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.keyId: Any?
    get() = this.keyId

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.jwtHeader: Any?
    get() = this.jwtHeader

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.alg: Any?
    get() = this.alg

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.publicKeyJwk: Any?
    get() = this.publicKeyJwk

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.privateKeyExportable: Any?
    get() = this.privateKeyExportable

internal val UniffiVTableCallbackInterfaceNativeSignerStruct.UniffiByValue.keyAttestation: Any?
    get() = this.keyAttestation

/**
 * SignerFactory vtable accessors: free, clone and a single newSigner slot typed as Method0.
 */
internal var UniffiVTableCallbackInterfaceSignerFactoryStruct.uniffiFree: Any?
    get() = this.uniffiFree
    set(`value`: Any?) {
        this.uniffiFree = value as UniffiCallbackInterfaceFree?
    }

internal var UniffiVTableCallbackInterfaceSignerFactoryStruct.uniffiClone: Any?
    get() = this.uniffiClone
    set(`value`: Any?) {
        this.uniffiClone = value as UniffiCallbackInterfaceClone?
    }

/**
 * newSigner accepts UniffiCallbackInterfaceSignerFactoryMethod0 or null; the cast rejects anything
 * else before the field is written.
 */
internal var UniffiVTableCallbackInterfaceSignerFactoryStruct.newSigner: Any?
    get() = this.newSigner
    set(`value`: Any?) {
        this.newSigner = value as UniffiCallbackInterfaceSignerFactoryMethod0?
    }

/**
 * Copies the three SignerFactory slots from a by-reference source.
 */
internal fun UniffiVTableCallbackInterfaceSignerFactoryStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceSignerFactoryStruct
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    newSigner = other.newSigner
}

/**
 * Same three-field copy from the by-value form.
 */
internal fun UniffiVTableCallbackInterfaceSignerFactoryStruct.uniffiSetValue(
    other: UniffiVTableCallbackInterfaceSignerFactoryStruct.UniffiByValue
) {
    uniffiFree = other.uniffiFree
    uniffiClone = other.uniffiClone
    newSigner = other.newSigner
}

/**
 * Getter-only views of the by-value SignerFactory slots.
 */
internal val UniffiVTableCallbackInterfaceSignerFactoryStruct.UniffiByValue.uniffiFree: Any?
    get() = this.uniffiFree

internal val UniffiVTableCallbackInterfaceSignerFactoryStruct.UniffiByValue.uniffiClone: Any?
    get() = this.uniffiClone

internal val UniffiVTableCallbackInterfaceSignerFactoryStruct.UniffiByValue.newSigner: Any?
    get() = this.newSigner

@Synchronized
internal fun findLibraryName(componentName: String): String {
    // The key embeds the component name; for componentName kapun_wallet_rust, setting
    // uniffi.component.kapun_wallet_rust.libraryOverride to mylib makes this function return
    // mylib.
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    // The default does not depend on componentName, so any component without an override resolves
    // to the same library.
    return libOverride ?: "kapun_wallet_rust"
}

/**
 * Loads a JNA interface of type Lib from the library chosen by findLibraryName; the reified Lib
 * lets the function pass Lib::class.java without the caller supplying a Class.
 */
private inline fun <reified Lib : Library> loadIndirect(
    componentName: String
): Lib {
    // JNA turns the bare name into the platform file name, such as libkapun_wallet_rust.so on
    // Android, and throws UnsatisfiedLinkError when no such library can be found.
    return Native.load<Lib>(findLibraryName(componentName), Lib::class.java)
}

/**
 * Compares the contract version these bindings expect, fixed at 30 here, with the one the loaded
 * library reports.
 */
internal fun uniffiCheckContractApiVersion(lib: UniffiLib) {
    // Get the bindings contract version from our ComponentInterface
    val bindingsContractVersion = 30
    // Get the scaffolding contract version by calling the into the dylib
    val scaffoldingContractVersion = lib.ffi_kapun_wallet_rust_uniffi_contract_version()
    // Any difference, higher or lower, throws; there is no range of versions accepted as
    // compatible.
    if (bindingsContractVersion != scaffoldingContractVersion) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Asks the library for one checksum per function, method and constructor and compares each with
 * the value fixed in these bindings. The first mismatch throws RuntimeException, and the entries
 * after it are not checked.
 */
internal fun uniffiCheckApiChecksums(lib: UniffiLib) {
    // Each library checksum is a Short, so the expected Int literal is narrowed with toShort();
    // 4325 fits in a Short and stays 4325.
    if (lib.uniffi_kapun_wallet_rust_checksum_func_get_agent_info_from_issuer() != 4325.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Literals above 32767 wrap when narrowed: 58395.toShort() is 58395 minus 65536, which is
    // -7141, and the library's Short must equal that negative value.
    if (lib.uniffi_kapun_wallet_rust_checksum_func_get_agent_info_from_scheme() != 58395.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Same wrap here: 63815.toShort() is -1721, so a maintainer comparing raw Short values from
    // the library should expect negatives.
    if (lib.uniffi_kapun_wallet_rust_checksum_func_create_backup() != 63815.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_reconstruct() != 4265.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_get_device_signature() != 37755.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_get_mdoc_issuer_auth() != 36353.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_mdoc_as_json_representation() != 65051.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_bbs_json() != 38526.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_deserialize_frost_backup() != 10182.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_serialize_frost_backup() != 45505.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_bytes_to_ec_jwk() != 23899.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_get_issuer() != 59410.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_get_dif_pex_vp_token() != 39340.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_get_matching_credentials_with_dif_pex() != 8793.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_initialize_proximity() != 48785.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_parse_presentation_offer() != 24396.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_present_credential_with_proximity() != 18015.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_encrypt_submission() != 22015.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_get_disclosure_path() != 23760.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_sign_with_test_issuer_key() != 55338.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_start_test_presentation() != 39277.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_set_proxy() != 8969.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_set_trust() != 36347.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_func_unset_proxy() != 12203.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // From here the checks cover methods of object types; the constructor checksums start further
    // down.
    if (lib.uniffi_kapun_wallet_rust_checksum_method_walletbackend_generate_wallet_attestation_pop() != 61920.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_walletbackend_get_key_attestation() != 6878.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_walletbackend_get_new_wallet_attestation() != 32731.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_walletbackend_get_wallet_attestation() != 34422.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_backuper_create_backup() != 47250.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_backuper_delete_backup() != 31845.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_backuper_get_backup() != 56915.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_backuper_get_token() != 26751.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_backuper_verify_user_finalize() != 42459.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_backuper_verify_user_start() != 59660.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_softwarekeypair_as_native_signer() != 12806.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_dpopauth_get_key() != 25129.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_dpopauth_get_key_alg() != 52260.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_dpopauth_get_key_reference() != 47626.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_faker_do_requests() != 54797.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_sdjwt_get_json() != 15112.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_sdjwt_get_jwt() != 12740.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_sdjwt_get_properties() != 28067.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_sdjwtproperty_key() != 36633.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_sdjwtproperty_value() != 59633.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // This entry and the aeskeymaterial, enterpin, batchsigner, nativesigner and signerfactory
    // entries below match the callback interfaces whose vtable slots are handled by the accessors
    // at the top of the file.
    if (lib.uniffi_kapun_wallet_rust_checksum_method_enterpassphrase_passphrase() != 50926.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frosthsm_generate_pop() != 46447.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frosthsm_get_wallet_attestation() != 1030.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frosthsm_refresh_wallet_attestation() != 30017.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frosthsm_register() != 53535.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frosthsm_sign() != 44279.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_alg() != 18921.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_backup_payload() != 59215.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_passphrase_split() != 46923.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_public_key() != 56177.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_public_key_as_jwk() != 46660.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frostsigner_get_splits() != 26205.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frostsigner_sign() != 6413.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_frostsigner_verify() != 4448.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_aeskeymaterial_get_key() != 22245.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_aeskeymaterial_get_nonce() != 12142.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_enterpin_pin() != 18771.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_hsm_batch_keys() != 49335.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_hsm_change_pin() != 34307.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_hsm_generate_pop() != 57458.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_hsm_get_wallet_attestation() != 21624.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_hsm_refresh_wallet_attestation() != 5719.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_hsm_register() != 1990.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_hsm_sign() != 58251.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_hsm_sign_batch_all() != 34387.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_hsm_sign_batch_one() != 7566.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_credentials() != 62135.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_deferred() != 51607.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_subjects() != 14288.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_tokens() != 44237.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_issuedcredentials_transaction_ids() != 658.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_continue_authorization() != 46044.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_finalize_issuance() != 62340.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_batch_credentials_with_dpop() != 37527.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_credential_offer_auth_type() != 64623.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_credential_offer_auth_type_with_credential_offer_json() != 55701.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_credential_with_dpop() != 18874.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_issuer_url() != 16284.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_get_oidc_metadata() != 28495.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_initialize_issuance() != 62365.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_initialize_issuance_with_credential_offer_json() != 50179.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_poll_deferred_credentials() != 6562.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_refresh_token() != 4491.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_send_frost_par() != 58171.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_supplement_issuance() != 40963.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_token_request_with_dpop() != 39971.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_oid4vciissuance_update_dpop() != 20506.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_batchsigner_batch_sign() != 9269.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_batchsigner_batch_sign_bytes() != 1399.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Eleven nativesigner checks follow, one for each numbered method slot of the NativeSigner
    // vtable and in the same order, Method0 through Method10.
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_key_reference() != 39943.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_private_key() != 38579.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_sign() != 18677.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_sign_bytes() != 10721.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_public_key() != 63456.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_key_id() != 2940.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_jwt_header() != 53309.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_alg() != 32951.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_public_key_jwk() != 9040.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_private_key_exportable() != 4494.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_nativesigner_key_attestation() != 58665.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_method_signerfactory_new_signer() != 13271.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Constructor checksums run to the end of the function; a constructor added to the library
    // needs its own entry here, or its signature goes unchecked.
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_walletbackend_new() != 41641.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_backuper_new() != 10879.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_backuper_with_token() != 38906.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_softwarekeypair_from_private_key() != 6355.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_softwarekeypair_new() != 30161.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_dpopauth_new() != 37778.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_faker_new() != 57501.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_sdjwt_new() != 55578.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_frosthsm_new() != 15084.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_frosthsm_with_uuid() != 13794.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_frostsigner_from_packages() != 41782.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_frostsigner_new() != 5862.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_hsm_from_uuid() != 20754.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_hsm_new() != 29639.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_oid4vciissuance_from_metadata() != 29347.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_oid4vciissuance_init_issuance() != 47581.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_oidcsettings_new() != 64580.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_securesubject_with_signer() != 35922.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_hsmsupportobject_with_frost() != 65129.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_kapun_wallet_rust_checksum_constructor_hsmsupportobject_with_hsm() != 24250.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Touches the library without calling any bound function; the bare reference is evaluated for its
 * side effect and its value is discarded.
 */
fun uniffiEnsureInitialized() {
    // Loads the native library.
    UniffiLib.INSTANCE
}

/**
 * Suspends while the native side resolves agent information for an issuer string. The start call
 * returns a future handle at once, and uniffiRustCallAsync drives it with the rust_buffer poll,
 * complete, free and cancel functions before lifting the buffer as AgentInfo; an error status goes
 * through ApiExceptionErrorHandler, matching the declared ApiException.
 */
@Throws(ApiException::class)
suspend fun getAgentInfoFromIssuer(issuer: String): AgentInfo =
    uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_get_agent_info_from_issuer(
            FfiConverterString.lower(issuer),
        ),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
        // lift function
        { FfiConverterTypeAgentInfo.lift(it) },
        // Error FFI converter
        ApiExceptionErrorHandler,
    )

/**
 * Same asynchronous path as getAgentInfoFromIssuer, but the input is an offer string; the two
 * differ only in the native entry they start and share the buffer-based future functions and the
 * AgentInfo lift.
 */
@Throws(ApiException::class)
suspend fun getAgentInfoFromScheme(offer: String): AgentInfo =
    uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_get_agent_info_from_scheme(
            FfiConverterString.lower(offer),
        ),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
        // lift function
        { FfiConverterTypeAgentInfo.lift(it) },
        // Error FFI converter
        ApiExceptionErrorHandler,
    )

/**
 * Blocking call: file bytes, the share count and an optional FrostBackup are lowered, the native
 * backup is created, and the result is lifted as Backup. A null withFrost is lowered as an absent
 * optional, not skipped, so the native function receives three arguments in every case.
 */
@Throws(BackupException::class)
fun createBackup(
    file: ByteArray,
    numberOfShares: UShort,
    withFrost: FrostBackup?,
): Backup =
    FfiConverterTypeBackup.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_create_backup(
                FfiConverterByteArray.lower(file),
                FfiConverterUShort.lower(numberOfShares),
                FfiConverterOptionalTypeFrostBackup.lower(withFrost),
                _status,
            )
            // When the status reports a failure the check raises BackupException, so
            // FfiConverterTypeBackup.lift is not reached with that call's output.
            uniffiCheckCallStatus(BackupExceptionErrorHandler, _status)
            // returnValue is the block's result and becomes the argument to the lift wrapped
            // around the block.
            returnValue
        },
    )

/**
 * Lowers the list of share byte arrays as one sequence and lifts the native result as the
 * reconstructed bytes; whether the shares are usable is decided natively and reported as
 * BackupException.
 */
@Throws(BackupException::class)
fun reconstruct(shares: List<ByteArray>): ByteArray =
    FfiConverterByteArray.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_reconstruct(
                FfiConverterSequenceByteArray.lower(shares),
                _status,
            )
            uniffiCheckCallStatus(BackupExceptionErrorHandler, _status)
            returnValue
        },
    )

/**
 * Produces a device signature over a transcript for the given docType using a NativeSigner. Unlike
 * the other byte arguments here, the transcript is not lowered into a RustBuffer but lent to the
 * native call as a pointer and length in a ForeignBytesStruct, and those bytes sit in native
 * memory just for the duration of that call.
 */
@Throws(ApiException::class)
fun getDeviceSignature(
    signer: NativeSigner,
    docType: String,
    transcript: ByteArray,
): ByteArray {
    // The transcript is handed over as borrowed foreign bytes instead of a RustBuffer
    val foreignBytes = ForeignBytesStruct.ByValue()
    // The call is wrapped in a lambda so both branches below share it and differ only in how the
    // foreign bytes are filled; the status check inside runs before the native result leaves the
    // block.
    val callGetDeviceSignature = { uniffiByRefBytesTranscript: ForeignBytesStruct.ByValue ->
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_get_device_signature(
                FfiConverterTypeNativeSigner.lower(signer),
                FfiConverterString.lower(docType),
                uniffiByRefBytesTranscript,
                _status,
            )
            uniffiCheckCallStatus(ApiExceptionErrorHandler, _status)
            returnValue
        }
    }
    // An empty transcript skips native allocation altogether, because JNA's Memory rejects a size
    // of zero; the struct then carries length 0 and a null pointer.
    val value = if (transcript.isEmpty()) {
        foreignBytes.len = 0
        foreignBytes.data = null
        callGetDeviceSignature(foreignBytes)
    } else {
        // For a non-empty transcript, say 3 bytes, a 3-byte native block is allocated, the array
        // is copied in from offset 0, and the struct is set to length 3 pointing at it; use frees
        // the block once the call returns, so native code must not keep the pointer.
        Memory(transcript.size.toLong()).use { memory ->
            memory.write(0L, transcript, 0, transcript.size)
            foreignBytes.len = transcript.size
            foreignBytes.data = memory
            callGetDeviceSignature(foreignBytes)
        }
    }
    // The result is lifted after use has released the transcript block, so the lift reads the
    // call's return value rather than the lent memory.
    return FfiConverterByteArray.lift(value)
}

/**
 * Lowers a VerifiableCredential and returns the issuer-auth bytes the native side extracts from
 * it, raising ApiException on a failed status.
 */
@Throws(ApiException::class)
fun getMdocIssuerAuth(credential: VerifiableCredential): ByteArray =
    FfiConverterByteArray.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_get_mdoc_issuer_auth(
                FfiConverterTypeVerifiableCredential.lower(credential),
                _status,
            )
            uniffiCheckCallStatus(ApiExceptionErrorHandler, _status)
            returnValue
        },
    )

/**
 * Declares no error type, so the status is checked with UniffiNullRustCallStatusErrorHandler; the
 * optional-string lift lets an absent native result come back as null.
 */
fun mdocAsJsonRepresentation(mdoc: String): String? =
    FfiConverterOptionalString.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_mdoc_as_json_representation(
                FfiConverterString.lower(mdoc),
                _status,
            )
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        },
    )

/**
 * Same shape as mdocAsJsonRepresentation for a payload string: the optional-string lift lets the
 * native side answer with null, and callers must handle that case.
 */
fun bbsJson(payload: String): String? =
    FfiConverterOptionalString.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_bbs_json(
                FfiConverterString.lower(payload),
                _status,
            )
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        },
    )

/**
 * Parses a FrostBackup from a string; the result is nullable, so test it before use.
 */
fun deserializeFrostBackup(frostBackup: String): FrostBackup? =
    FfiConverterOptionalTypeFrostBackup.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_deserialize_frost_backup(
                FfiConverterString.lower(frostBackup),
                _status,
            )
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        },
    )

/**
 * Inverse of deserializeFrostBackup: it lowers a non-null FrostBackup and lifts an optional
 * string, so serialization can also yield null.
 */
fun serializeFrostBackup(frostBackup: FrostBackup): String? =
    FfiConverterOptionalString.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_serialize_frost_backup(
                FfiConverterTypeFrostBackup.lower(frostBackup),
                _status,
            )
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        },
    )

/**
 * Converts raw key bytes into an EC JWK string; the nullable return leaves room for input bytes
 * that produce no JWK, so callers must check for null.
 */
fun bytesToEcJwk(bytes: ByteArray): String? =
    FfiConverterOptionalString.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_bytes_to_ec_jwk(
                FfiConverterByteArray.lower(bytes),
                _status,
            )
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        },
    )

/**
 * Reads the issuer string out of OidcMetadata, raising ApiException through
 * ApiExceptionErrorHandler when the native call fails.
 */
@Throws(ApiException::class)
fun getIssuer(oidcMetadata: OidcMetadata): String =
    FfiConverterString.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_get_issuer(
                FfiConverterTypeOidcMetadata.lower(oidcMetadata),
                _status,
            )
            uniffiCheckCallStatus(ApiExceptionErrorHandler, _status)
            returnValue
        },
    )

/**
 * Suspends while the native side builds a VP token from an authorization request, one
 * PresentableCredential, a SecureSubject and the mdoc-generated nonce. All four arguments are
 * lowered up front, before the future exists, and the buffer result is lifted as a String.
 */
@Throws(ApiException::class)
suspend fun getDifPexVpToken(
    authorizationRequest: Value,
    credential: PresentableCredential,
    secureSubject: SecureSubject,
    mdocGeneratedNonce: String,
): String =
    uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_get_dif_pex_vp_token(
            FfiConverterTypeValue.lower(authorizationRequest),
            FfiConverterTypePresentableCredential.lower(credential),
            FfiConverterTypeSecureSubject.lower(secureSubject),
            FfiConverterString.lower(mdocGeneratedNonce),
        ),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        ApiExceptionErrorHandler,
    )

/**
 * Matches credentials against a presentation definition and returns a list of lists of
 * PresentableCredential. A null validAt is lowered as an absent optional timestamp; no default
 * time is substituted on the Kotlin side.
 */
@Throws(ApiException::class)
fun getMatchingCredentialsWithDifPex(
    presentationDefinition: Value,
    credentials: List<VerifiableCredential>,
    validAt: Instant?,
): List<List<PresentableCredential>> =
    FfiConverterSequenceSequenceTypePresentableCredential.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_get_matching_credentials_with_dif_pex(
                FfiConverterTypeValue.lower(presentationDefinition),
                FfiConverterSequenceTypeVerifiableCredential.lower(credentials),
                FfiConverterOptionalTimestamp.lower(validAt),
                _status,
            )
            // A failed match is raised as ApiException here, before the nested-sequence lift runs.
            uniffiCheckCallStatus(ApiExceptionErrorHandler, _status)
            returnValue
        },
    )

/**
 * Starts proximity presentation from a JWT string and suspends until the native future yields
 * PresentationMetadata.
 */
@Throws(ApiException::class)
suspend fun initializeProximity(jwt: String): PresentationMetadata =
    uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_initialize_proximity(
            FfiConverterString.lower(jwt),
        ),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
        // lift function
        { FfiConverterTypePresentationMetadata.lift(it) },
        // Error FFI converter
        ApiExceptionErrorHandler,
    )

/**
 * Parses a presentation offer blob asynchronously, returning the same PresentationMetadata type as
 * initializeProximity through the same buffer-based future functions.
 */
@Throws(ApiException::class)
suspend fun parsePresentationOffer(blob: String): PresentationMetadata =
    uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_parse_presentation_offer(
            FfiConverterString.lower(blob),
        ),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
        // lift function
        { FfiConverterTypePresentationMetadata.lift(it) },
        // Error FFI converter
        ApiExceptionErrorHandler,
    )

/**
 * Blocking relative of getDifPexVpToken without the nonce argument: it lowers the request,
 * credential and SecureSubject and returns raw bytes rather than a string.
 */
@Throws(ApiException::class)
fun presentCredentialWithProximity(
    authorizationRequest: Value,
    credential: PresentableCredential,
    secureSubject: SecureSubject,
): ByteArray =
    FfiConverterByteArray.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_present_credential_with_proximity(
                FfiConverterTypeValue.lower(authorizationRequest),
                FfiConverterTypePresentableCredential.lower(credential),
                FfiConverterTypeSecureSubject.lower(secureSubject),
                _status,
            )
            uniffiCheckCallStatus(ApiExceptionErrorHandler, _status)
            returnValue
        },
    )

/**
 * Lowers six arguments in declared order, including the nonce bytes and an optional state that is
 * sent as absent when null, and returns the native result as a String.
 */
@Throws(ApiException::class)
fun encryptSubmission(
    vpToken: Value,
    submission: Value,
    mdocGeneratedNonce: String,
    nonce: ByteArray,
    state: String?,
    metadata: Value,
): String =
    FfiConverterString.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_encrypt_submission(
                FfiConverterTypeValue.lower(vpToken),
                FfiConverterTypeValue.lower(submission),
                FfiConverterString.lower(mdocGeneratedNonce),
                FfiConverterByteArray.lower(nonce),
                FfiConverterOptionalString.lower(state),
                FfiConverterTypeValue.lower(metadata),
                _status,
            )
            uniffiCheckCallStatus(ApiExceptionErrorHandler, _status)
            returnValue
        },
    )

/**
 * Maps a path string through the native library; it declares no error type, so its status goes
 * through UniffiNullRustCallStatusErrorHandler, and the String result is not nullable.
 */
fun getDisclosurePath(path: String): String =
    FfiConverterString.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_get_disclosure_path(
                FfiConverterString.lower(path),
                _status,
            )
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        },
    )

/**
 * Lowers the kbPublicKey bytes and the JSON string before the call and lifts the native result as
 * a non-null String; no error type is declared, so the null handler checks the status.
 */
fun signWithTestIssuerKey(
    kbPublicKey: ByteArray,
    json: String,
): String =
    FfiConverterString.lift(
        UniffiRustCallStatusHelper.withReference { _status ->
            val returnValue = UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_sign_with_test_issuer_key(
                FfiConverterByteArray.lower(kbPublicKey),
                FfiConverterString.lower(json),
                _status,
            )
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            returnValue
        },
    )

/**
 * Takes no arguments, so the start call needs nothing lowered; the null error handler is passed
 * where the other suspend functions pass ApiExceptionErrorHandler.
 */
suspend fun startTestPresentation(): String =
    uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_start_test_presentation(),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_free_rust_buffer(future) },
        { future -> UniffiLib.INSTANCE.ffi_kapun_wallet_rust_rust_future_cancel_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        UniffiNullRustCallStatusErrorHandler,
    )

/**
 * Returns Unit, so there is no native value to lift and the block ends with the status check. The
 * port is a UShort, which limits it to 0 through 65535 before lowering.
 */
fun setProxy(
    ipAddress: String,
    port: UShort,
): Unit =
    UniffiRustCallStatusHelper.withReference { _status ->
        UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_set_proxy(
            FfiConverterString.lower(ipAddress),
            FfiConverterUShort.lower(port),
            _status,
        )
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    }

/**
 * Hands the trustedCas byte arrays and trustedIssuers strings to the native side in one call; both
 * lists are lowered as sequences, and an empty list is lowered like any other.
 */
fun setTrust(
    trustedCas: List<ByteArray>,
    trustedIssuers: List<String>,
): Unit =
    UniffiRustCallStatusHelper.withReference { _status ->
        UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_set_trust(
            FfiConverterSequenceByteArray.lower(trustedCas),
            FfiConverterSequenceString.lower(trustedIssuers),
            _status,
        )
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    }

/**
 * Counterpart to setProxy that takes no arguments besides the status reference and returns Unit
 * after the status check.
 */
fun unsetProxy(): Unit =
    UniffiRustCallStatusHelper.withReference { _status ->
        UniffiLib.INSTANCE.uniffi_kapun_wallet_rust_fn_func_unset_proxy(_status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    }
