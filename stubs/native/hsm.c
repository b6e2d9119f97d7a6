/*
 * Part of the stand-in for the wallet's native core: the remote HSM clients Hsm (PIN and device
 * key) and FrostHsm (FROST key and passphrase), the HSM server they talk to, which keeps in memory
 * what a server would (registrations, the key each client's PIN makes, the wallet key, batch
 * keys), and HsmSupportObject.
 */
#include "signing.h"

#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define BATCH_SIZE 3
static const char POP_HEADER[] = "{\"alg\":\"ES256\",\"typ\":\"oauth-client-attestation-pop+jwt\"}";

/* What the server keeps for a registered client. */
typedef struct Registration {
    struct Registration *next;
    char *base_url, *uuid;
    SoftKey key;              /* Hsm: the wallet key the server holds; FrostHsm: only the FROST key's pub */
    uint8_t pin_key[32];      /* Hsm: the key the client's PIN and key material make */
    SoftKey batch[BATCH_SIZE];
    char batch_id[BATCH_SIZE][64];
    int batch_count, batch_serial;
} Registration;
static Registration *registrations;
static pthread_mutex_t server_lock = PTHREAD_MUTEX_INITIALIZER;

/* A new registration at base_url under a uuid hashed from base_url and a counter. */
static Registration *server_register(const char *base_url) {
    static long long counter;
    uint8_t d[32];
    pthread_mutex_lock(&server_lock);
    char *seed = str_printf("%s|%lld", base_url, ++counter);
    sha256((const uint8_t *)seed, strlen(seed), d);
    Registration *reg = calloc(1, sizeof *reg);
    reg->base_url = str_printf("%s", base_url);
    reg->uuid = str_printf("%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
                           d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7], d[8], d[9], d[10], d[11], d[12], d[13], d[14], d[15]);
    reg->next = registrations;
    registrations = reg;
    pthread_mutex_unlock(&server_lock);
    free(seed);
    return reg;
}

static Registration *server_find(const char *base_url, const char *uuid) {
    pthread_mutex_lock(&server_lock);
    Registration *reg = registrations;
    while (reg && (strcmp(reg->base_url, base_url) || strcmp(reg->uuid, uuid))) reg = reg->next;
    pthread_mutex_unlock(&server_lock);
    return reg;
}

/* ApiException.Hsm(HsmException: WrongPin when wrong_pin, else Generic). */
static void hsm_error(RustCallStatus *st, int wrong_pin, const char *fmt, ...) {
    char msg[256];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    Writer w = { 0 };
    wr_i32(&w, 8);
    wr_i32(&w, wrong_pin ? 1 : 2);
    wr_string(&w, msg);
    status_error(st, &w);
}

static char *dup(const char *s) { return s ? str_printf("%s", s) : NULL; }

/* What both clients keep: the server's address, and their registration once registered. */
typedef struct { char *base_url, *uuid, *attestation; } Client;

static void client_free(Client *c) {
    free(c->base_url);
    free(c->uuid);
    free(c->attestation);
}

/* Keeps a (new) registration and a new wallet attestation for its key in the client. */
static void client_attest(Client *c, const Registration *reg) {
    char *jwk = ec_point_jwk(reg->key.pub, 65);
    char *attestation = wallet_attestation_issue(c->base_url, reg->uuid, jwk);
    pthread_mutex_lock(&server_lock);
    free(c->uuid);
    free(c->attestation);
    c->uuid = dup(reg->uuid);
    c->attestation = attestation;
    pthread_mutex_unlock(&server_lock);
    free(jwk);
}

/* HsmRegistrationResult(uuid, pub_key, wallet_attestation) */
static RustBuffer registration_result(Client *c, const Registration *reg) {
    Writer w = { 0 };
    client_attest(c, reg);
    wr_string(&w, reg->uuid);
    wr_bytes(&w, reg->key.pub, 65);
    wr_string(&w, c->attestation);
    return wr_finish(&w);
}

/* WalletAttestationResult(wallet_attestation) */
static RustBuffer refreshed(Client *c, const Registration *reg) {
    Writer w = { 0 };
    client_attest(c, reg);
    wr_string(&w, c->attestation);
    return wr_finish(&w);
}

static RustBuffer client_attestation(Client *c) {
    pthread_mutex_lock(&server_lock);
    RustBuffer out = optional_string(c->attestation);
    pthread_mutex_unlock(&server_lock);
    return out;
}

/* The server's registration of a registered client. */
static Registration *client_registration(const Client *c, const char *what, RustCallStatus *st) {
    Registration *reg = c->uuid ? server_find(c->base_url, c->uuid) : NULL;
    if (!c->uuid) hsm_error(st, 0, "%s: not registered at %s, call register first", what, c->base_url);
    else if (!reg) hsm_error(st, 0, "%s: %s has no registration %s", what, c->base_url, c->uuid);
    return reg;
}

static RustBuffer signature(const SoftKey *k, const uint8_t *msg, size_t len) {
    uint8_t sig[32];
    Writer w = { 0 };
    softkey_sign(k, msg, len, sig);
    wr_bytes(&w, sig, 32);
    return wr_finish(&w);
}

/* Hsm: the app's PIN (EnterPin), key material (AesKeyMaterial) and device key (NativeSigner). */
typedef struct { Client c; int64_t pin, signer, keys; } Hsm;

static void hsm_drop(void *data) {
    Hsm *h = data;
    app_release(vtable_enterpin, h->pin);
    signer_release(h->signer);
    app_release(vtable_aeskeymaterial, h->keys);
    client_free(&h->c);
    free(h);
}

OBJECT_CLONE_FREE(hsm)

static int64_t hsm_new(int64_t pin, int64_t signer, int64_t keys, char *base_url, char *uuid, char *attestation, RustCallStatus *st) {
    Hsm *h = calloc(1, sizeof *h);
    *h = (Hsm){ { base_url, uuid, attestation }, pin, signer, keys };
    if (*base_url && (!uuid || *uuid)) return obj_new("Hsm", h, hsm_drop);
    status_panic(st, *base_url ? "uuid is empty" : "baseUrl is empty");
    hsm_drop(h);
    return 0;
}

EXPORT int64_t FN(constructor_hsm_new)(int64_t pin, int64_t signer, int64_t keys, RustBuffer base_url, RustCallStatus *st) {
    return hsm_new(pin, signer, keys, rb_take_string(base_url, NULL), NULL, NULL, st);
}

EXPORT int64_t FN(constructor_hsm_from_uuid)(int64_t pin, int64_t signer, int64_t keys, RustBuffer base_url, RustBuffer attestation, RustBuffer uuid, RustCallStatus *st) {
    return hsm_new(pin, signer, keys, rb_take_string(base_url, NULL), rb_take_string(uuid, NULL), rb_take_string(attestation, NULL), st);
}

/* The key a PIN and key material make: SHA-256 over the AES key, its nonce and the PIN. */
static int pin_key(int64_t pin, int64_t keys, uint8_t out[32], RustCallStatus *st) {
    size_t pin_len = 0, key_len = 0, nonce_len = 0;
    uint8_t *p = app_pin(pin, &pin_len, st);
    uint8_t *key = p ? app_aes(keys, 0, &key_len, st) : NULL;
    uint8_t *nonce = key ? app_aes(keys, 1, &nonce_len, st) : NULL;
    if (nonce) {
        Writer w = { 0 };
        wr_bytes(&w, key, key_len);
        wr_bytes(&w, nonce, nonce_len);
        wr_bytes(&w, p, pin_len);
        sha256(w.data, w.len, out);
        free(w.data);
    }
    free(p);
    free(key);
    free(nonce);
    return nonce != NULL;
}

/* The device key's signature of a request (what, uuid and payload): the server takes no request
 * without one. */
static int device_signed(const Hsm *h, const char *what, const uint8_t *payload, size_t len, RustCallStatus *st) {
    Writer msg = { 0 };
    size_t sig_len = 0;
    char *head = str_printf("%s|%s|", what, h->c.uuid ? h->c.uuid : h->c.base_url);
    wr_raw(&msg, head, strlen(head));
    wr_raw(&msg, payload, len);
    uint8_t *sig = signer_bytes(h->signer, NS_SIGN_BYTES, msg.data, msg.len, &sig_len, st);
    if (sig && !sig_len) hsm_error(st, 0, "%s: the request carries no device signature", what);
    free(head);
    free(msg.data);
    free(sig);
    return !st->code;
}

/* A request of a registered client: its registration once the device signature is there and the
 * PIN makes the key the server keeps. */
static Registration *hsm_request(const Hsm *h, const char *what, const uint8_t *payload, size_t len, RustCallStatus *st) {
    uint8_t key[32];
    Registration *reg = client_registration(&h->c, what, st);
    if (!reg || !pin_key(h->pin, h->keys, key, st) || !device_signed(h, what, payload, len, st)) return NULL;
    pthread_mutex_lock(&server_lock);
    int pin_ok = memcmp(reg->pin_key, key, 32) == 0;
    pthread_mutex_unlock(&server_lock);
    if (!pin_ok) hsm_error(st, 1, "%s: wrong PIN for %s", what, h->c.uuid);
    return pin_ok ? reg : NULL;
}

/* Registers the client: the server keeps the key its PIN makes and makes it a wallet key. */
EXPORT uint64_t FN(method_hsm_register)(int64_t ptr) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    uint8_t key[32];
    Hsm *h = obj_get_api(ptr, "Hsm", &st);
    if (h && pin_key(h->pin, h->keys, key, &st) && device_signed(h, "register", NULL, 0, &st)) {
        Registration *reg = server_register(h->c.base_url);
        char *seed = str_printf("hsm wallet key|%s", reg->uuid);
        uint8_t priv[32];
        sha256((const uint8_t *)seed, strlen(seed), priv);
        free(seed);
        softkey_init(&reg->key, priv);
        memcpy(reg->pin_key, key, 32);
        out = registration_result(&h->c, reg);
    }
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

EXPORT uint64_t FN(method_hsm_sign)(int64_t ptr, RustBuffer payload) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    size_t len;
    uint8_t *msg = lowered_bytes(payload, &len);
    Hsm *h = obj_get_api(ptr, "Hsm", &st);
    Registration *reg = h ? hsm_request(h, "sign", msg, len, &st) : NULL;
    if (reg) out = signature(&reg->key, msg, len);
    free(msg);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

/* A new batch of keys, derived from the wallet key and their ids; HsmBatchResponse(keys, the
 * wallet key's signature over their public keys). */
EXPORT uint64_t FN(method_hsm_batch_keys)(int64_t ptr) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    Hsm *h = obj_get_api(ptr, "Hsm", &st);
    Registration *reg = h ? hsm_request(h, "batchKeys", NULL, 0, &st) : NULL;
    if (reg) {
        Writer w = { 0 }, pubs = { 0 };
        uint8_t sig[32];
        pthread_mutex_lock(&server_lock);
        wr_i32(&w, BATCH_SIZE);
        for (int i = 0; i < BATCH_SIZE; i++) {
            uint8_t priv[32];
            snprintf(reg->batch_id[i], sizeof reg->batch_id[i], "%s-%d", reg->uuid, ++reg->batch_serial);
            Writer seed = { 0 };
            wr_raw(&seed, reg->key.priv, 32);
            wr_string(&seed, reg->batch_id[i]);
            sha256(seed.data, seed.len, priv);
            free(seed.data);
            softkey_init(&reg->batch[i], priv);
            wr_string(&w, reg->batch_id[i]);
            wr_bytes(&w, reg->batch[i].pub, 65);
            wr_raw(&pubs, reg->batch[i].pub, 65);
        }
        reg->batch_count = BATCH_SIZE;
        pthread_mutex_unlock(&server_lock);
        softkey_sign(&reg->key, pubs.data, pubs.len, sig);
        wr_bytes(&w, sig, 32);
        out = wr_finish(&w);
        free(pubs.data);
    }
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

EXPORT uint64_t FN(method_hsm_sign_batch_one)(int64_t ptr, RustBuffer key_id, RustBuffer payload) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    size_t len;
    char *id = rb_take_string(key_id, NULL);
    uint8_t *msg = lowered_bytes(payload, &len);
    Hsm *h = obj_get_api(ptr, "Hsm", &st);
    Registration *reg = h ? hsm_request(h, "signBatchOne", msg, len, &st) : NULL;
    int i = 0;
    while (reg && i < reg->batch_count && strcmp(reg->batch_id[i], id)) i++;
    if (reg && i == reg->batch_count) hsm_error(&st, 0, "signBatchOne: no batch key %s, call batchKeys first", id);
    else if (reg) out = signature(&reg->batch[i], msg, len);
    free(id);
    free(msg);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

/* Each payload signed by the batch key in its place. */
EXPORT uint64_t FN(method_hsm_sign_batch_all)(int64_t ptr, RustBuffer payloads) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    Reader r = rd_open(payloads);
    int32_t count = rd_i32(&r);
    Hsm *h = obj_get_api(ptr, "Hsm", &st);
    Registration *reg = NULL;
    if (h && count <= 0) status_api_parse_error(&st, "signPayloads is empty", "signBatchAll signs one payload for each batch key");
    else if (h) reg = hsm_request(h, "signBatchAll", payloads.data, (size_t)payloads.len, &st);
    if (reg && count != reg->batch_count) hsm_error(&st, 0, "signBatchAll: %d payloads for a batch of %d keys", count, reg->batch_count);
    else if (reg) {
        Writer w = { 0 };
        wr_i32(&w, count);
        for (int32_t i = 0; i < count; i++) {
            size_t len;
            uint8_t *msg = rd_bytes(&r, &len), sig[32];
            softkey_sign(&reg->batch[i], msg, len, sig);
            wr_bytes(&w, sig, 32);
            free(msg);
        }
        out = wr_finish(&w);
    }
    rb_free(payloads);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

/* Once the current PIN is accepted, the server keeps the key the new PIN and key material make;
 * a new Hsm with them (and the same device key and registration). */
EXPORT uint64_t FN(method_hsm_change_pin)(int64_t ptr, int64_t pin, int64_t keys) {
    RustCallStatus st = { 0 };
    int64_t changed = 0;
    uint8_t key[32];
    Hsm *h = obj_get_api(ptr, "Hsm", &st);
    Registration *reg = h ? hsm_request(h, "changePin", NULL, 0, &st) : NULL;
    if (reg && pin_key(pin, keys, key, &st)) {
        pthread_mutex_lock(&server_lock);
        memcpy(reg->pin_key, key, 32);
        char *uuid = dup(h->c.uuid), *attestation = dup(h->c.attestation);
        pthread_mutex_unlock(&server_lock);
        changed = hsm_new(pin, signer_clone(h->signer), keys, dup(h->c.base_url), uuid, attestation, &st);
    } else {
        app_release(vtable_enterpin, pin);
        app_release(vtable_aeskeymaterial, keys);
    }
    obj_release(ptr);
    return future_handle(changed, &st);
}

/* An attestation PoP signed by the wallet key; NULL when the client is not registered. */
static char *hsm_pop(const Hsm *h, const char *client_id, const char *audience, const char *nonce, RustCallStatus *st) {
    if (!h->c.uuid) return NULL;
    char *claims = attestation_pop_claims(client_id, audience, nonce);
    Registration *reg = hsm_request(h, "generatePop", (const uint8_t *)claims, strlen(claims), st);
    char *pop = reg ? jws_sign_key(&reg->key, POP_HEADER, claims) : NULL;
    free(claims);
    return pop;
}

EXPORT uint64_t FN(method_hsm_generate_pop)(int64_t ptr, RustBuffer client_id, RustBuffer issuer_url, RustBuffer nonce) {
    RustCallStatus st = { 0 };
    char *client = rb_take_string(client_id, NULL), *aud = rb_take_string(issuer_url, NULL), *n = lowered_optional_string(nonce);
    Hsm *h = obj_get(ptr, "Hsm", &st);
    char *pop = h ? hsm_pop(h, client, aud, n, &st) : NULL;
    status_as_panic(&st, "generatePop");
    RustBuffer out = st.code ? (RustBuffer){ 0 } : optional_string(pop);
    free(client);
    free(aud);
    free(n);
    free(pop);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

EXPORT RustBuffer FN(method_hsm_get_wallet_attestation)(int64_t ptr, RustCallStatus *st) {
    Hsm *h = obj_get(ptr, "Hsm", st);
    RustBuffer out = h ? client_attestation(&h->c) : (RustBuffer){ 0 };
    obj_release(ptr);
    return out;
}

EXPORT uint64_t FN(method_hsm_refresh_wallet_attestation)(int64_t ptr) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    Hsm *h = obj_get_api(ptr, "Hsm", &st);
    Registration *reg = h ? hsm_request(h, "refreshWalletAttestation", NULL, 0, &st) : NULL;
    if (reg) out = refreshed(&h->c, reg);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

/* FrostHsm: a FrostSigner whose key the server attests, opened with the app's passphrase
 * (EnterPassphrase) and the email. */
typedef struct { Client c; char *email; int64_t passphrase, signer; } FrostHsm;

static void frost_hsm_drop(void *data) {
    FrostHsm *f = data;
    app_release(vtable_enterpassphrase, f->passphrase);
    obj_release(f->signer);
    client_free(&f->c);
    free(f->email);
    free(f);
}

OBJECT_CLONE_FREE(frosthsm)

static int64_t frost_hsm_new(char *base_url, char *email, int64_t passphrase, char *uuid, char *attestation, int64_t signer, RustCallStatus *st) {
    FrostHsm *f = calloc(1, sizeof *f);
    *f = (FrostHsm){ { base_url, uuid, attestation }, email, passphrase, signer };
    if (*base_url && *email && (!uuid || *uuid) && obj_get(signer, "FrostSigner", st)) return obj_new("FrostHsm", f, frost_hsm_drop);
    if (!st->code) status_panic(st, !*base_url ? "baseUrl is empty" : !*email ? "email is empty" : "uuid is empty");
    frost_hsm_drop(f);
    return 0;
}

EXPORT int64_t FN(constructor_frosthsm_new)(RustBuffer base_url, RustBuffer email, int64_t passphrase, int64_t signer, RustCallStatus *st) {
    return frost_hsm_new(rb_take_string(base_url, NULL), rb_take_string(email, NULL), passphrase, NULL, NULL, signer, st);
}

EXPORT int64_t FN(constructor_frosthsm_with_uuid)(RustBuffer base_url, RustBuffer email, int64_t passphrase, RustBuffer uuid, RustBuffer attestation, int64_t signer, RustCallStatus *st) {
    return frost_hsm_new(rb_take_string(base_url, NULL), rb_take_string(email, NULL), passphrase, rb_take_string(uuid, NULL), rb_take_string(attestation, NULL), signer, st);
}

/* The FROST key, opened with the passphrase the app gives. */
static int frost_hsm_key(const FrostHsm *f, SoftKey *key, RustCallStatus *st) {
    char *passphrase = app_passphrase(f->passphrase, st);
    int ok = passphrase && frost_unlock(f->signer, passphrase, f->email, key, st);
    free(passphrase);
    return ok;
}

/* A request of a registered client: its registration once the key opens and is the registered one. */
static Registration *frost_request(const FrostHsm *f, const char *what, SoftKey *key, RustCallStatus *st) {
    Registration *reg = client_registration(&f->c, what, st);
    if (!reg || !frost_hsm_key(f, key, st)) return NULL;
    if (memcmp(reg->key.pub, key->pub, 65) == 0) return reg;
    hsm_error(st, 0, "%s: the FrostSigner's key is not the one registered as %s", what, f->c.uuid);
    return NULL;
}

/* Registers the FROST key: the server keeps its public key and attests it. */
EXPORT uint64_t FN(method_frosthsm_register)(int64_t ptr) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    SoftKey key;
    FrostHsm *f = obj_get_api(ptr, "FrostHsm", &st);
    if (f && frost_hsm_key(f, &key, &st)) {
        Registration *reg = server_register(f->c.base_url);
        memcpy(reg->key.pub, key.pub, 65);
        out = registration_result(&f->c, reg);
    }
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

EXPORT uint64_t FN(method_frosthsm_sign)(int64_t ptr, RustBuffer payload) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    SoftKey key;
    size_t len;
    uint8_t *msg = lowered_bytes(payload, &len);
    FrostHsm *f = obj_get_api(ptr, "FrostHsm", &st);
    if (f && frost_request(f, "sign", &key, &st)) out = signature(&key, msg, len);
    free(msg);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

static char *frost_pop(const FrostHsm *f, const char *client_id, const char *audience, const char *nonce, RustCallStatus *st) {
    SoftKey key;
    if (!f->c.uuid || !frost_request(f, "generatePop", &key, st)) return NULL;
    char *claims = attestation_pop_claims(client_id, audience, nonce);
    char *pop = jws_sign_key(&key, POP_HEADER, claims);
    free(claims);
    return pop;
}

EXPORT uint64_t FN(method_frosthsm_generate_pop)(int64_t ptr, RustBuffer client_id, RustBuffer issuer_url) {
    RustCallStatus st = { 0 };
    char *client = rb_take_string(client_id, NULL), *aud = rb_take_string(issuer_url, NULL);
    FrostHsm *f = obj_get(ptr, "FrostHsm", &st);
    char *pop = f ? frost_pop(f, client, aud, NULL, &st) : NULL;
    status_as_panic(&st, "generatePop");
    RustBuffer out = st.code ? (RustBuffer){ 0 } : optional_string(pop);
    free(client);
    free(aud);
    free(pop);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

EXPORT RustBuffer FN(method_frosthsm_get_wallet_attestation)(int64_t ptr, RustCallStatus *st) {
    FrostHsm *f = obj_get(ptr, "FrostHsm", st);
    RustBuffer out = f ? client_attestation(&f->c) : (RustBuffer){ 0 };
    obj_release(ptr);
    return out;
}

EXPORT uint64_t FN(method_frosthsm_refresh_wallet_attestation)(int64_t ptr) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    SoftKey key;
    FrostHsm *f = obj_get_api(ptr, "FrostHsm", &st);
    Registration *reg = f ? frost_request(f, "refreshWalletAttestation", &key, &st) : NULL;
    if (reg) out = refreshed(&f->c, reg);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

/* HsmSupportObject: the Hsm or FrostHsm whose attestation the issuance uses. */
typedef struct { int frost; int64_t hsm; } Support;

static void support_drop(void *data) {
    obj_release(((Support *)data)->hsm);
    free(data);
}

OBJECT_CLONE_FREE(hsmsupportobject)

static int64_t support_new(int frost, int64_t hsm, RustCallStatus *st) {
    if (!obj_get(hsm, frost ? "FrostHsm" : "Hsm", st)) {
        obj_release(hsm);
        return 0;
    }
    Support *s = malloc(sizeof *s);
    *s = (Support){ frost, hsm };
    return obj_new("HsmSupportObject", s, support_drop);
}

EXPORT int64_t FN(constructor_hsmsupportobject_with_hsm)(int64_t hsm, RustCallStatus *st) { return support_new(0, hsm, st); }
EXPORT int64_t FN(constructor_hsmsupportobject_with_frost)(int64_t hsm, RustCallStatus *st) { return support_new(1, hsm, st); }
