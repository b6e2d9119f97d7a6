/*
 * Part of the stand-in for the wallet's native core: WalletBackend, the wallet provider's backend
 * that attests the wallet's keys (wallet attestations, kept per key as the backend would keep
 * them; key attestations) and signs attestation PoPs through the NativeSigner it is given.
 */
#include "signing.h"

#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* The backend's own key, which signs what it issues. */
static void backend_key(const char *base_url, SoftKey *k) {
    char *seed = str_printf("wallet backend|%s", base_url);
    uint8_t priv[32];
    sha256((const uint8_t *)seed, strlen(seed), priv);
    free(seed);
    softkey_init(k, priv);
}

static long long serial(void) {
    static long long counter;
    return __atomic_add_fetch(&counter, 1, __ATOMIC_SEQ_CST);
}

char *wallet_attestation_issue(const char *base_url, const char *subject, const char *jwk) {
    SoftKey k;
    long long now = (long long)time(NULL);
    char *iss = jwt_quote(base_url), *sub = jwt_quote(subject);
    char *claims = str_printf("{\"iss\":%s,\"sub\":%s,\"iat\":%lld,\"exp\":%lld,\"jti\":\"wa-%lld\",\"cnf\":{\"jwk\":%s}}",
                              iss, sub, now, now + 86400, serial(), jwk);
    backend_key(base_url, &k);
    char *jwt = jws_sign_key(&k, "{\"alg\":\"ES256\",\"typ\":\"oauth-client-attestation+jwt\"}", claims);
    free(iss);
    free(sub);
    free(claims);
    return jwt;
}

char *attestation_pop_claims(const char *client_id, const char *audience, const char *nonce) {
    long long now = (long long)time(NULL);
    char *iss = jwt_quote(client_id), *aud = jwt_quote(audience), *n = nonce ? jwt_quote(nonce) : NULL;
    char *claims = str_printf("{\"iss\":%s,\"aud\":%s,\"iat\":%lld,\"exp\":%lld,\"jti\":\"pop-%lld\"%s%s}",
                              iss, aud, now, now + 300, serial(), n ? ",\"nonce\":" : "", n ? n : "");
    free(iss);
    free(aud);
    free(n);
    return claims;
}

/* What the backends keep: the last wallet attestation each issued for a key (its JWK). */
typedef struct Issued { struct Issued *next; char *base_url, *jwk, *attestation; } Issued;
static Issued *issued;
static pthread_mutex_t issued_lock = PTHREAD_MUTEX_INITIALIZER;

/* The kept attestation for the key (fresh 0), or a new one that is kept from now on. */
static char *attestation_for(const char *base_url, const char *subject, const char *jwk, int fresh) {
    pthread_mutex_lock(&issued_lock);
    Issued *i = issued;
    while (i && (strcmp(i->base_url, base_url) || strcmp(i->jwk, jwk))) i = i->next;
    if (!i) {
        i = calloc(1, sizeof *i);
        i->base_url = str_printf("%s", base_url);
        i->jwk = str_printf("%s", jwk);
        i->next = issued;
        issued = i;
    }
    if (fresh || !i->attestation) {
        free(i->attestation);
        i->attestation = wallet_attestation_issue(base_url, subject, jwk);
    }
    char *attestation = str_printf("%s", i->attestation);
    pthread_mutex_unlock(&issued_lock);
    return attestation;
}

/* The signer's public key as a JWK, checked to be a JSON object. */
static char *signer_jwk(int64_t key, RustCallStatus *st) {
    char *jwk = signer_text(key, NS_PUBLIC_KEY_JWK, st);
    size_t len = jwk ? strlen(jwk) : 0;
    if (jwk && (len < 2 || jwk[0] != '{' || jwk[len - 1] != '}')) {
        status_api_parse_error(st, "the signer's public key JWK is not a JSON object", jwk);
        free(jwk);
        jwk = NULL;
    }
    return jwk;
}

OBJECT_CLONE_FREE(walletbackend)

EXPORT int64_t FN(constructor_walletbackend_new)(RustBuffer base_url, RustCallStatus *st) {
    char *url = rb_take_string(base_url, NULL);
    if (*url) return obj_new("WalletBackend", url, free);
    free(url);
    status_panic(st, "baseUrl is empty");
    return 0;
}

/* A wallet attestation for the key: its JWK in cnf, its key id as subject. */
static uint64_t wallet_attestation(int64_t ptr, int64_t key, int fresh) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    const char *base_url = obj_get_api(ptr, "WalletBackend", &st);
    char *jwk = base_url ? signer_jwk(key, &st) : NULL;
    char *kid = jwk ? signer_text(key, NS_KEY_ID, &st) : NULL;
    if (kid) {
        char *attestation = attestation_for(base_url, kid, jwk, fresh);
        out = optional_string(attestation);
        free(attestation);
    }
    free(jwk);
    free(kid);
    signer_release(key);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

EXPORT uint64_t FN(method_walletbackend_get_wallet_attestation)(int64_t ptr, int64_t key) { return wallet_attestation(ptr, key, 0); }
EXPORT uint64_t FN(method_walletbackend_get_new_wallet_attestation)(int64_t ptr, int64_t key) { return wallet_attestation(ptr, key, 1); }

/* The PoP of a wallet attestation for client_id at the issuer: signed by the key, with its alg. */
EXPORT RustBuffer FN(method_walletbackend_generate_wallet_attestation_pop)(int64_t ptr, int64_t key, RustBuffer client_id, RustBuffer issuer_url, RustBuffer nonce, RustCallStatus *st) {
    char *client = rb_take_string(client_id, NULL), *aud = rb_take_string(issuer_url, NULL);
    char *n = lowered_optional_string(nonce), *alg = NULL, *pop = NULL;
    RustBuffer out = { 0 };
    if (obj_get_api(ptr, "WalletBackend", st) && (!*client || !*aud)) {
        status_api_parse_error(st, "empty argument", *client ? "credentialIssuerUrl is empty" : "clientId is empty");
    } else if (!st->code && (alg = signer_text(key, NS_ALG, st))) {
        char *a = jwt_quote(alg);
        char *header = str_printf("{\"alg\":%s,\"typ\":\"oauth-client-attestation-pop+jwt\"}", a);
        char *claims = attestation_pop_claims(client, aud, n);
        pop = jws_sign_signer(key, header, claims, st);
        free(a);
        free(header);
        free(claims);
    }
    if (pop) out = rb_from_string(pop);
    free(client);
    free(aud);
    free(n);
    free(alg);
    free(pop);
    signer_release(key);
    obj_release(ptr);
    return out;
}

/* Reads a lowered List<String> into a JSON array of strings; NULL when it does not decode. */
static char *string_array(RustBuffer list) {
    Reader r = rd_open(list);
    Writer w = { 0 };
    int32_t count = rd_i32(&r);
    wr_raw(&w, "[", 1);
    for (int32_t i = 0; i < count && !r.failed; i++) {
        char *item = rd_string(&r), *quoted = item ? jwt_quote(item) : NULL;
        if (i) wr_raw(&w, ",", 1);
        if (quoted) wr_raw(&w, quoted, strlen(quoted));
        free(item);
        free(quoted);
    }
    wr_raw(&w, "]", 2);
    rb_free(list);
    if (!r.failed) return (char *)w.data;
    free(w.data);
    return NULL;
}

static void put(Writer *w, const char *text) { wr_raw(w, text, strlen(text)); }

/* ,"name":json, or the text as a JSON string (quote 1). */
static void put_member(Writer *w, const char *name, const char *text, int quote) {
    char *value = quote ? jwt_quote(text) : NULL;
    put(w, ",\"");
    put(w, name);
    put(w, "\":");
    put(w, value ? value : text);
    free(value);
}

/* The keys' JWKs, and their own attestations where they have one, as JSON arrays (NUL ended);
 * how many have one. */
static int attest_keys(const int64_t *keys, int32_t count, Writer *jwks, Writer *own, RustCallStatus *st) {
    int owned = 0;
    put(jwks, "[");
    put(own, "[");
    for (int32_t i = 0; i < count && !st->code; i++) {
        char *jwk = signer_jwk(keys[i], st);
        char *attestation = jwk ? signer_key_attestation(keys[i], st) : NULL;
        char *quoted = attestation ? jwt_quote(attestation) : NULL;
        if (jwk) put(jwks, i ? "," : "");
        if (jwk) put(jwks, jwk);
        if (quoted) put(own, owned++ ? "," : "");
        if (quoted) put(own, quoted);
        free(jwk);
        free(attestation);
        free(quoted);
    }
    wr_raw(jwks, "]", 2);
    wr_raw(own, "]", 2);
    return owned;
}

/* A key attestation of the keys: the backend signs their JWKs, with the key storage and user
 * authentication asked for, the nonce and audience when given, and the keys' own attestations. */
EXPORT uint64_t FN(method_walletbackend_get_key_attestation)(int64_t ptr, RustBuffer client_nonce, RustBuffer audience, RustBuffer key_storage, RustBuffer user_authentication, RustBuffer keys) {
    RustCallStatus st = { 0 };
    RustBuffer out = { 0 };
    char *nonce = lowered_optional_string(client_nonce), *aud = lowered_optional_string(audience);
    char *storage = string_array(key_storage), *auth = string_array(user_authentication);
    Reader r = rd_open(keys);
    int32_t count = rd_i32(&r);
    int64_t *handles = calloc(count > 0 ? (size_t)count : 1, sizeof *handles);
    for (int32_t i = 0; i < count && !r.failed; i++) handles[i] = rd_i64(&r);
    rb_free(keys);
    const char *base_url = obj_get_api(ptr, "WalletBackend", &st);
    Writer jwks = { 0 }, own = { 0 }, claims = { 0 };
    int owned = 0;
    if (base_url && (count <= 0 || r.failed || !storage || !auth))
        status_api_parse_error(&st, "a key attestation needs keys, and lists that decode", count <= 0 ? "keys is empty" : "a list does not decode");
    else if (base_url) owned = attest_keys(handles, count, &jwks, &own, &st);
    if (base_url && !st.code) {
        SoftKey k;
        long long now = (long long)time(NULL);
        char *iss = jwt_quote(base_url);
        char *head = str_printf("{\"iss\":%s,\"iat\":%lld,\"exp\":%lld", iss, now, now + 86400);
        put(&claims, head);
        put_member(&claims, "attested_keys", (char *)jwks.data, 0);
        put_member(&claims, "key_storage", storage, 0);
        put_member(&claims, "user_authentication", auth, 0);
        if (nonce) put_member(&claims, "nonce", nonce, 1);
        if (aud) put_member(&claims, "aud", aud, 1);
        if (owned) put_member(&claims, "key_attestations", (char *)own.data, 0);
        wr_raw(&claims, "}", 2);
        backend_key(base_url, &k);
        char *jwt = jws_sign_key(&k, "{\"alg\":\"ES256\",\"typ\":\"key-attestation+jwt\"}", (char *)claims.data);
        out = optional_string(jwt);
        free(iss);
        free(head);
        free(jwt);
    }
    for (int32_t i = 0; i < count; i++)
        if (handles[i]) signer_release(handles[i]);
    free(handles);
    free(jwks.data);
    free(own.data);
    free(claims.data);
    free(nonce);
    free(aud);
    free(storage);
    free(auth);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}
