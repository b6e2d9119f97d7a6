/*
 * Part of the stand-in for the wallet's native core: keys and signing that its parts share.
 * A stand-in key "signs" with SHA-256 over its private bytes and the message (no signature
 * scheme, no crypto library); the app's objects behind callback interfaces are called through the
 * vtables the bindings registered. Each helper that can fail fills st as a core function that
 * declares ApiException reports it, and expects st clean on entry.
 */
#ifndef KAPUN_STUB_SIGNING_H
#define KAPUN_STUB_SIGNING_H

#include "core.h"

/* A stand-in key: 32 private bytes and a 65-byte public key shaped as an uncompressed P-256
 * point (0x04, x, y), both halves hashed from the private bytes. */
typedef struct { uint8_t priv[32]; uint8_t pub[65]; } SoftKey;
void softkey_init(SoftKey *k, const uint8_t priv[32]);
/* A new key whose private bytes are SHA-256 over label and a counter, so each call differs. */
void softkey_generate(SoftKey *k, const char *label);
/* The key's signature: SHA-256 over its private bytes and the message. */
void softkey_sign(const SoftKey *k, const uint8_t *msg, size_t len, uint8_t sig[32]);

/* Lowered values: a ByteArray's bytes (the buffer is consumed; NULL when it does not decode), an
 * optional String (NULL for none), and an optional String written (text NULL for none). */
uint8_t *lowered_bytes(RustBuffer buf, size_t *len);
char *lowered_optional_string(RustBuffer buf);
RustBuffer optional_string(const char *text);
/* A future whose result is a handle (the u64 future functions read it back). */
uint64_t future_handle(int64_t handle, const RustCallStatus *st);
/* obj_get for a call that declares ApiException: an unknown handle is a parse error. */
void *obj_get_api(int64_t handle, const char *type, RustCallStatus *st);
/* Gives back a handle the core took over (obj_free, whatever the handle). */
void obj_release(int64_t handle);
/* For a call that declares no error: a declared error in st becomes a panic that names what failed. */
void status_as_panic(RustCallStatus *st, const char *what);

/* Calling the app back. An app handle is odd (the Kotlin handle map's); the core takes over each
 * handle it receives and gives it back with app_release once done. A failed callback leaves in
 * st the app's SigningException as ApiException.Signing(it), or the app's message as a panic. */
RustBuffer app_call(const void *vtable, int method, const char *name, int64_t handle, const RustBuffer *arg, RustCallStatus *st);
int64_t app_clone(const void *vtable, int64_t handle);
void app_release(const void *vtable, int64_t handle);
/* EnterPin.pin, EnterPassphrase.passphrase, AesKeyMaterial.getKey (nonce 0) / getNonce (1). */
uint8_t *app_pin(int64_t enter_pin, size_t *len, RustCallStatus *st);
char *app_passphrase(int64_t enter_passphrase, RustCallStatus *st);
uint8_t *app_aes(int64_t key_material, int nonce, size_t *len, RustCallStatus *st);
/* BatchSigner.batchSign (bytes 0, a lowered List<String>) or batchSignBytes (1, List<ByteArray>):
 * the lowered List<ByteArray> of signatures. */
RustBuffer app_batch_sign(int64_t batch_signer, int bytes, RustBuffer messages, RustCallStatus *st);
/* SignerFactory.newSigner(KeyType with wire value key_type): a NativeSigner handle to take over. */
int64_t app_new_signer(int64_t factory, int32_t key_type, RustCallStatus *st);

/* A NativeSigner handle: the app's object (odd) or the stand-in's own signer (even). */
typedef enum {
    NS_KEY_REFERENCE, NS_PRIVATE_KEY, NS_SIGN, NS_SIGN_BYTES, NS_PUBLIC_KEY, NS_KEY_ID,
    NS_JWT_HEADER, NS_ALG, NS_PUBLIC_KEY_JWK, NS_PRIVATE_KEY_EXPORTABLE, NS_KEY_ATTESTATION
} SignerMethod;
/* A bytes method's result (keyReference, privateKey, publicKey, or the signature of msg by sign,
 * which gets it as text, or signBytes); NULL on failure. */
uint8_t *signer_bytes(int64_t signer, SignerMethod m, const uint8_t *msg, size_t len, size_t *out_len, RustCallStatus *st);
/* A text method's result (keyId, jwtHeader, alg, publicKeyJwk); NULL on failure. */
char *signer_text(int64_t signer, SignerMethod m, RustCallStatus *st);
/* The key's own attestation; NULL when it has none. */
char *signer_key_attestation(int64_t signer, RustCallStatus *st);
int64_t signer_clone(int64_t signer);
void signer_release(int64_t signer);
/* The signer a SecureSubject keeps, lent for as long as the subject lives. */
int64_t secure_subject_signer(int64_t subject, RustCallStatus *st);

/* JWTs: text as a JSON string literal; a JWS signing input (base64url header.payload); a compact
 * JWS signed by a stand-in key or by a signer's sign(signing input). */
char *jwt_quote(const char *text);
char *jws_input(const char *header, const char *payload);
char *jws_sign_key(const SoftKey *k, const char *header, const char *payload);
char *jws_sign_signer(int64_t signer, const char *header, const char *payload, RustCallStatus *st);

/* The wallet backend at base_url (backend.c): a wallet attestation for a key (its JWK) and
 * subject, signed by the backend's own key; the claims of an attestation PoP (nonce may be NULL). */
char *wallet_attestation_issue(const char *base_url, const char *subject, const char *jwk);
char *attestation_pop_claims(const char *client_id, const char *audience, const char *nonce);

/* A FrostSigner's key (frost.c), once passphrase and email open its passphrase split (the first
 * ones it is given seal it); failures as ApiException.Frost. */
int frost_unlock(int64_t frost_signer, const char *passphrase, const char *email, SoftKey *key, RustCallStatus *st);

/* OidcSettings (backup.c) keeps its arguments; client_secret is NULL when none was given. */
typedef struct { char *redirect_url, *client_id, *client_secret; } OidcSettings;
/* Whether setTrust named this issuer (settings.c). */
int is_trusted_issuer(const char *issuer);
/* The bindings' SecureSubject and SdJwt functions (signing.c, formats.c), for the parts that make
 * subjects or read SD-JWTs and JWTs; each takes over its arguments as a binding's call does. */
EXPORT int64_t FN(constructor_securesubject_with_signer)(int64_t signer, RustCallStatus *st);
EXPORT int64_t FN(constructor_sdjwt_new)(RustBuffer jwt, RustCallStatus *st);
EXPORT RustBuffer FN(method_sdjwt_get_json)(int64_t h, RustCallStatus *st);
/* Agents (issuance.c): a URL's query parameter, percent-decoded; the host of an http(s) URL (NULL
 * when there is none); the AgentInfo fields after its type, trusted when setTrust named id. */
char *url_param(const char *url, const char *name);
char *url_host(const char *url);
void agent_info_rest(Writer *w, const char *id, const char *name, const char *domain, int valid);
#endif
