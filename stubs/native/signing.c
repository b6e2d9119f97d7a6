/*
 * Part of the stand-in for the wallet's native core: keys and signing. Stand-in keys,
 * SoftwareKeyPair and its NativeSigner, SecureSubject and getDeviceSignature; the calls back into
 * the app's callback interfaces through the vtables the bindings registered; compact JWTs.
 * See signing.h.
 */
#include "signing.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Stand-in keys */
void softkey_init(SoftKey *k, const uint8_t priv[32]) {
    uint8_t in[33];
    memcpy(k->priv, priv, 32);
    memcpy(in + 1, priv, 32);
    k->pub[0] = 0x04;
    in[0] = 'x';
    sha256(in, sizeof in, k->pub + 1);
    in[0] = 'y';
    sha256(in, sizeof in, k->pub + 33);
}

void softkey_generate(SoftKey *k, const char *label) {
    static int64_t counter;
    char *seed = str_printf("%s|%lld", label, (long long)__atomic_add_fetch(&counter, 1, __ATOMIC_SEQ_CST));
    uint8_t priv[32];
    sha256((const uint8_t *)seed, strlen(seed), priv);
    free(seed);
    softkey_init(k, priv);
}

void softkey_sign(const SoftKey *k, const uint8_t *msg, size_t len, uint8_t sig[32]) {
    uint8_t *in = malloc(32 + len);
    memcpy(in, k->priv, 32);
    if (len) memcpy(in + 32, msg, len);
    sha256(in, 32 + len, sig);
    free(in);
}

/* Lowered values, handles and statuses */
uint8_t *lowered_bytes(RustBuffer buf, size_t *len) {
    Reader r = rd_open(buf);
    uint8_t *bytes = rd_bytes(&r, len);
    rb_free(buf);
    return bytes;
}

char *lowered_optional_string(RustBuffer buf) {
    Reader r = rd_open(buf);
    char *text = rd_i8(&r) == 1 ? rd_string(&r) : NULL;
    rb_free(buf);
    return text;
}

RustBuffer optional_string(const char *text) {
    Writer w = { 0 };
    wr_i8(&w, text != NULL);
    if (text) wr_string(&w, text);
    return wr_finish(&w);
}

uint64_t future_handle(int64_t handle, const RustCallStatus *st) {
    RustBuffer result = { 0, handle, NULL }; /* the u64 future functions give back its len */
    return future_rust_buffer(result, st);
}

void *obj_get_api(int64_t handle, const char *type, RustCallStatus *st) {
    RustCallStatus lookup = { 0 };
    void *data = obj_get(handle, type, &lookup);
    if (!data) {
        char *detail = rb_take_string(lookup.error_buf, NULL);
        status_api_parse_error(st, "unknown handle", detail);
        free(detail);
    }
    return data;
}

void obj_release(int64_t handle) {
    RustCallStatus ignored = { 0 };
    obj_free(handle, &ignored);
    rb_free(ignored.error_buf);
}

void status_as_panic(RustCallStatus *st, const char *what) {
    if (st->code != 1) return;
    Reader r = rd_open(st->error_buf);
    int32_t variant = rd_i32(&r);
    rb_free(st->error_buf);
    status_panic(st, "%s failed with ApiException variant %d", what, variant);
}

/* Calling the app back: every vtable is free, clone, then the interface's methods in order. */
typedef void (*VtFree)(uint64_t handle);
typedef uint64_t (*VtClone)(uint64_t handle);
typedef void (*VtMethod)(uint64_t handle, RustBuffer *out, RustCallStatus *st);
typedef void (*VtMethodArg)(uint64_t handle, RustBuffer arg, RustBuffer *out, RustCallStatus *st);
typedef void (*VtMethodHandle)(uint64_t handle, RustBuffer arg, uint64_t *out, RustCallStatus *st);
typedef struct { VtFree free; VtClone clone; void *methods[]; } VTable;

static int app_handle(int64_t handle, const char *name, RustCallStatus *st) {
    if (handle & 1) return 1;
    char *detail = str_printf("%s: %lld is not a handle of the app's object", name, (long long)handle);
    status_api_parse_error(st, "unknown handle", detail);
    free(detail);
    return 0;
}

/* Passes on in st what a callback reported in cb. */
static void app_outcome(RustCallStatus *cb, const char *name, RustCallStatus *st) {
    if (cb->code == 1) {
        Writer w = { 0 };
        wr_i32(&w, 2); /* ApiException.Signing, then the app's SigningException as it gave it */
        wr_raw(&w, cb->error_buf.data, (size_t)cb->error_buf.len);
        status_error(st, &w);
    } else if (cb->code) {
        status_panic(st, "%s failed: %.*s", name, (int)cb->error_buf.len, cb->error_buf.data ? (const char *)cb->error_buf.data : "");
    }
    rb_free(cb->error_buf);
}

RustBuffer app_call(const void *vtable, int method, const char *name, int64_t handle, const RustBuffer *arg, RustCallStatus *st) {
    RustBuffer out = { 0 };
    RustCallStatus cb = { 0 };
    if (!app_handle(handle, name, st)) {
        if (arg) rb_free(*arg);
        return out;
    }
    const VTable *vt = vtable;
    if (arg) ((VtMethodArg)vt->methods[method])((uint64_t)handle, *arg, &out, &cb);
    else ((VtMethod)vt->methods[method])((uint64_t)handle, &out, &cb);
    if (cb.code) {
        rb_free(out);
        out = (RustBuffer){ 0 };
    }
    app_outcome(&cb, name, st);
    return out;
}

int64_t app_clone(const void *vtable, int64_t handle) {
    return (int64_t)((const VTable *)vtable)->clone((uint64_t)handle);
}

void app_release(const void *vtable, int64_t handle) {
    if (handle & 1) ((const VTable *)vtable)->free((uint64_t)handle);
}

static uint8_t *app_bytes(const void *vtable, int method, const char *name, int64_t handle, size_t *len, RustCallStatus *st) {
    RustBuffer out = app_call(vtable, method, name, handle, NULL, st);
    if (st->code) return NULL;
    uint8_t *bytes = lowered_bytes(out, len);
    if (!bytes) status_panic(st, "%s gave bytes that do not decode", name);
    return bytes;
}

uint8_t *app_pin(int64_t enter_pin, size_t *len, RustCallStatus *st) {
    return app_bytes(vtable_enterpin, 0, "EnterPin.pin", enter_pin, len, st);
}

uint8_t *app_aes(int64_t key_material, int nonce, size_t *len, RustCallStatus *st) {
    return app_bytes(vtable_aeskeymaterial, nonce, nonce ? "AesKeyMaterial.getNonce" : "AesKeyMaterial.getKey", key_material, len, st);
}

char *app_passphrase(int64_t enter_passphrase, RustCallStatus *st) {
    RustBuffer out = app_call(vtable_enterpassphrase, 0, "EnterPassphrase.passphrase", enter_passphrase, NULL, st);
    return st->code ? NULL : rb_take_string(out, NULL);
}

RustBuffer app_batch_sign(int64_t batch_signer, int bytes, RustBuffer messages, RustCallStatus *st) {
    return app_call(vtable_batchsigner, bytes, bytes ? "BatchSigner.batchSignBytes" : "BatchSigner.batchSign", batch_signer, &messages, st);
}

int64_t app_new_signer(int64_t factory, int32_t key_type, RustCallStatus *st) {
    RustCallStatus cb = { 0 };
    uint64_t signer = 0;
    if (!app_handle(factory, "SignerFactory.newSigner", st)) return 0;
    Writer w = { 0 };
    wr_i32(&w, key_type);
    ((VtMethodHandle)((const VTable *)vtable_signerfactory)->methods[0])((uint64_t)factory, wr_finish(&w), &signer, &cb);
    int failed = cb.code != 0;
    app_outcome(&cb, "SignerFactory.newSigner", st);
    return failed ? 0 : (int64_t)signer;
}

/* The stand-in's own NativeSigner (SoftwareKeyPair.asNativeSigner): a stand-in key. */
static char *own_thumbprint(const SoftKey *k) {
    char *x = b64url_encode(k->pub + 1, 32), *y = b64url_encode(k->pub + 33, 32);
    char *canonical = str_printf("{\"crv\":\"P-256\",\"kty\":\"EC\",\"x\":\"%s\",\"y\":\"%s\"}", x, y);
    uint8_t digest[32];
    sha256((const uint8_t *)canonical, strlen(canonical), digest);
    free(x);
    free(y);
    free(canonical);
    return b64url_encode(digest, 32);
}

/* Method m of a stand-in key, lowered as the bindings lift it; arg (the message) is consumed. Its
 * key reference is its key id's bytes. */
static RustBuffer own_call(const SoftKey *k, SignerMethod m, RustBuffer arg) {
    Writer w = { 0 };
    uint8_t sig[32];
    size_t len = (size_t)arg.len;
    uint8_t *msg = m == NS_SIGN_BYTES ? lowered_bytes(arg, &len) : arg.data;
    char *text = NULL;
    switch (m) {
    case NS_SIGN: case NS_SIGN_BYTES: softkey_sign(k, msg, len, sig); wr_bytes(&w, sig, 32); break;
    case NS_PRIVATE_KEY: wr_bytes(&w, k->priv, 32); break;
    case NS_PUBLIC_KEY: wr_bytes(&w, k->pub, 65); break;
    case NS_PRIVATE_KEY_EXPORTABLE: wr_i8(&w, 1); break;
    case NS_KEY_ATTESTATION: wr_i8(&w, 0); break; /* none */
    case NS_KEY_REFERENCE: case NS_KEY_ID: text = own_thumbprint(k); break;
    case NS_JWT_HEADER: {
        char *jwk = ec_point_jwk(k->pub, 65);
        text = str_printf("{\"alg\":\"ES256\",\"jwk\":%s}", jwk);
        free(jwk);
        break;
    }
    case NS_ALG: text = str_printf("ES256"); break;
    case NS_PUBLIC_KEY_JWK: text = ec_point_jwk(k->pub, 65); break;
    }
    if (m == NS_KEY_REFERENCE) wr_bytes(&w, (const uint8_t *)text, strlen(text));
    else if (text) wr_raw(&w, text, strlen(text));
    free(text);
    if (m == NS_SIGN_BYTES) free(msg);
    else rb_free(arg);
    return wr_finish(&w);
}

static RustBuffer signer_call(int64_t signer, SignerMethod m, RustBuffer arg, RustCallStatus *st) {
    static const char *names[] = {
        "NativeSigner.keyReference", "NativeSigner.privateKey", "NativeSigner.sign", "NativeSigner.signBytes",
        "NativeSigner.publicKey", "NativeSigner.keyId", "NativeSigner.jwtHeader", "NativeSigner.alg",
        "NativeSigner.publicKeyJwk", "NativeSigner.privateKeyExportable", "NativeSigner.keyAttestation",
    };
    if (signer & 1) {
        int takes_msg = m == NS_SIGN || m == NS_SIGN_BYTES;
        if (!takes_msg) rb_free(arg);
        return app_call(vtable_nativesigner, m, names[m], signer, takes_msg ? &arg : NULL, st);
    }
    SoftKey *k = obj_get_api(signer, "NativeSigner", st);
    if (!k) {
        rb_free(arg);
        return (RustBuffer){ 0 };
    }
    return own_call(k, m, arg);
}

uint8_t *signer_bytes(int64_t signer, SignerMethod m, const uint8_t *msg, size_t len, size_t *out_len, RustCallStatus *st) {
    Writer w = { 0 };
    if (m == NS_SIGN_BYTES) wr_bytes(&w, msg, len);
    else if (m == NS_SIGN) wr_raw(&w, msg, len);
    RustBuffer out = signer_call(signer, m, wr_finish(&w), st);
    if (st->code) return NULL;
    uint8_t *bytes = lowered_bytes(out, out_len);
    if (!bytes) status_panic(st, "the signer's bytes do not decode");
    return bytes;
}

char *signer_text(int64_t signer, SignerMethod m, RustCallStatus *st) {
    RustBuffer none = { 0 };
    RustBuffer out = signer_call(signer, m, none, st);
    return st->code ? NULL : rb_take_string(out, NULL);
}

char *signer_key_attestation(int64_t signer, RustCallStatus *st) {
    RustBuffer none = { 0 };
    RustBuffer out = signer_call(signer, NS_KEY_ATTESTATION, none, st);
    return st->code ? NULL : lowered_optional_string(out);
}

int64_t signer_clone(int64_t signer) {
    if (signer & 1) return app_clone(vtable_nativesigner, signer);
    RustCallStatus ignored = { 0 };
    return obj_clone(signer, &ignored);
}

void signer_release(int64_t signer) {
    if (signer & 1) app_release(vtable_nativesigner, signer);
    else obj_release(signer);
}

/* The NativeSigner methods the bindings call on the stand-in's own signers; each takes over the
 * handle it is called on. */
OBJECT_CLONE_FREE(nativesigner)

static RustBuffer own_method(int64_t handle, SignerMethod m, RustBuffer arg, RustCallStatus *st) {
    SoftKey *k = obj_get(handle, "NativeSigner", st);
    RustBuffer out = { 0 };
    if (k) out = own_call(k, m, arg);
    else rb_free(arg);
    obj_release(handle);
    return out;
}

#define OWN_METHOD(name, method) \
    EXPORT RustBuffer FN(method_nativesigner_##name)(int64_t h, RustCallStatus *st) { RustBuffer none = { 0 }; return own_method(h, method, none, st); }
OWN_METHOD(key_reference, NS_KEY_REFERENCE)
OWN_METHOD(private_key, NS_PRIVATE_KEY)
OWN_METHOD(public_key, NS_PUBLIC_KEY)
OWN_METHOD(key_id, NS_KEY_ID)
OWN_METHOD(jwt_header, NS_JWT_HEADER)
OWN_METHOD(alg, NS_ALG)
OWN_METHOD(public_key_jwk, NS_PUBLIC_KEY_JWK)
OWN_METHOD(key_attestation, NS_KEY_ATTESTATION)

EXPORT RustBuffer FN(method_nativesigner_sign)(int64_t h, RustBuffer msg, RustCallStatus *st) { return own_method(h, NS_SIGN, msg, st); }
EXPORT RustBuffer FN(method_nativesigner_sign_bytes)(int64_t h, RustBuffer msg, RustCallStatus *st) { return own_method(h, NS_SIGN_BYTES, msg, st); }

EXPORT int8_t FN(method_nativesigner_private_key_exportable)(int64_t h, RustCallStatus *st) {
    RustBuffer none = { 0 };
    RustBuffer out = own_method(h, NS_PRIVATE_KEY_EXPORTABLE, none, st);
    int8_t exportable = out.len ? (int8_t)out.data[0] : 0;
    rb_free(out);
    return exportable;
}

/* SoftwareKeyPair: a stand-in key, new or from its private bytes, and its NativeSigner. */
OBJECT_CLONE_FREE(softwarekeypair)

static int64_t key_object(const SoftKey *k, const char *type) {
    SoftKey *copy = malloc(sizeof *copy);
    *copy = *k;
    return obj_new(type, copy, free);
}

EXPORT int64_t FN(constructor_softwarekeypair_new)(RustCallStatus *st) {
    SoftKey k;
    softkey_generate(&k, "software key");
    return key_object(&k, "SoftwareKeyPair");
}

EXPORT int64_t FN(constructor_softwarekeypair_from_private_key)(RustBuffer private_key, RustCallStatus *st) {
    size_t len;
    uint8_t *priv = lowered_bytes(private_key, &len);
    int64_t handle = 0;
    if (len != 32) {
        char *detail = str_printf("a P-256 private key is 32 bytes, not %zu", len);
        status_api_parse_error(st, "private key", detail);
        free(detail);
    } else {
        SoftKey k;
        softkey_init(&k, priv);
        handle = key_object(&k, "SoftwareKeyPair");
    }
    free(priv);
    return handle;
}

EXPORT int64_t FN(method_softwarekeypair_as_native_signer)(int64_t h, RustCallStatus *st) {
    SoftKey *k = obj_get(h, "SoftwareKeyPair", st);
    int64_t signer = k ? key_object(k, "NativeSigner") : 0;
    obj_release(h);
    return signer;
}

/* SecureSubject: the signer that proves possession of a credential's key. */
OBJECT_CLONE_FREE(securesubject)

static void subject_drop(void *data) {
    signer_release(*(int64_t *)data);
    free(data);
}

EXPORT int64_t FN(constructor_securesubject_with_signer)(int64_t signer, RustCallStatus *st) {
    if (!(signer & 1) && !obj_get(signer, "NativeSigner", st)) {
        obj_release(signer);
        return 0;
    }
    int64_t *kept = malloc(sizeof *kept);
    *kept = signer;
    return obj_new("SecureSubject", kept, subject_drop);
}

int64_t secure_subject_signer(int64_t subject, RustCallStatus *st) {
    int64_t *signer = obj_get_api(subject, "SecureSubject", st);
    return signer ? *signer : 0;
}

/* The mdoc device signature: the signer's signBytes over "DeviceAuthentication|docType|" and the
 * session transcript. */
EXPORT RustBuffer FN(func_get_device_signature)(int64_t signer, RustBuffer doc_type, ForeignBytes transcript, RustCallStatus *st) {
    size_t doc_len, sig_len;
    char *doc = rb_take_string(doc_type, &doc_len);
    RustBuffer out = { 0 };
    if (!doc_len) {
        status_api_parse_error(st, "docType is empty", "a device signature is made for a document type");
    } else {
        Writer msg = { 0 };
        char *head = str_printf("DeviceAuthentication|%s|", doc);
        wr_raw(&msg, head, strlen(head));
        if (transcript.len > 0) wr_raw(&msg, transcript.data, (size_t)transcript.len);
        uint8_t *sig = signer_bytes(signer, NS_SIGN_BYTES, msg.data, msg.len, &sig_len, st);
        if (sig) {
            Writer w = { 0 };
            wr_bytes(&w, sig, sig_len);
            out = wr_finish(&w);
        }
        free(head);
        free(msg.data);
        free(sig);
    }
    signer_release(signer);
    free(doc);
    return out;
}

/* Compact JWTs */
char *jwt_quote(const char *text) {
    Writer w = { 0 };
    wr_raw(&w, "\"", 1);
    for (const char *p = text; *p; p++) {
        unsigned char c = (unsigned char)*p;
        char esc[8];
        if (c == '"' || c == '\\') wr_raw(&w, "\\", 1);
        if (c < 0x20) wr_raw(&w, esc, (size_t)snprintf(esc, sizeof esc, "\\u%04x", c));
        else wr_raw(&w, p, 1);
    }
    wr_raw(&w, "\"", 2); /* with the terminating NUL */
    return (char *)w.data;
}

char *jws_input(const char *header, const char *payload) {
    char *h = b64url_encode((const uint8_t *)header, strlen(header));
    char *p = b64url_encode((const uint8_t *)payload, strlen(payload));
    char *input = str_printf("%s.%s", h, p);
    free(h);
    free(p);
    return input;
}

static char *jws_finish(char *input, const uint8_t *sig, size_t len) {
    char *s = b64url_encode(sig, len);
    char *jws = str_printf("%s.%s", input, s);
    free(s);
    free(input);
    return jws;
}

char *jws_sign_key(const SoftKey *k, const char *header, const char *payload) {
    char *input = jws_input(header, payload);
    uint8_t sig[32];
    softkey_sign(k, (const uint8_t *)input, strlen(input), sig);
    return jws_finish(input, sig, sizeof sig);
}

char *jws_sign_signer(int64_t signer, const char *header, const char *payload, RustCallStatus *st) {
    char *input = jws_input(header, payload);
    size_t len;
    uint8_t *sig = signer_bytes(signer, NS_SIGN, (const uint8_t *)input, strlen(input), &len, st);
    if (!sig) {
        free(input);
        return NULL;
    }
    char *jws = jws_finish(input, sig, len);
    free(sig);
    return jws;
}
