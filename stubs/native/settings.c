/*
 * Part of the stand-in for the wallet's native core: the core's settings (proxy, trust) and its
 * test helpers (a test issuer that signs credentials, a test verifier that starts presentations).
 */
#include "json.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *proxy;             /* "address:port" while a proxy is set */
static char **trusted_issuers;
static size_t trusted_issuer_count, trusted_ca_count;
static int test_presentations;

EXPORT void FN(func_set_proxy)(RustBuffer address, int16_t port, RustCallStatus *st) {
    char *text = rb_take_string(address, NULL);
    if (!*text) { free(text); status_panic(st, "proxy address is empty"); return; }
    free(proxy);
    proxy = str_printf("%s:%u", text, (unsigned)(uint16_t)port);
    free(text);
}

EXPORT void FN(func_unset_proxy)(RustCallStatus *st) {
    (void)st;
    free(proxy);
    proxy = NULL;
}

EXPORT void FN(func_set_trust)(RustBuffer cas, RustBuffer issuers, RustCallStatus *st) {
    Reader rc = rd_open(cas), ri = rd_open(issuers);
    int32_t ca_count = rd_i32(&rc);
    for (int32_t i = 0; i < ca_count && !rc.failed; i++) { size_t n; free(rd_bytes(&rc, &n)); }
    int32_t issuer_count = rd_i32(&ri);
    char **list = calloc(issuer_count > 0 ? (size_t)issuer_count : 1, sizeof *list);
    for (int32_t i = 0; i < issuer_count && !ri.failed; i++) list[i] = rd_string(&ri);
    int failed = rc.failed || ri.failed;
    rb_free(cas);
    rb_free(issuers);
    if (failed) {
        for (int32_t i = 0; i < issuer_count; i++) free(list[i]);
        free(list);
        status_panic(st, "trust lists do not decode");
        return;
    }
    for (size_t i = 0; i < trusted_issuer_count; i++) free(trusted_issuers[i]);
    free(trusted_issuers);
    trusted_issuers = list;
    trusted_issuer_count = (size_t)issuer_count;
    trusted_ca_count = (size_t)ca_count;
}

/* Whether setTrust named this issuer; other parts of the stand-in read the trust through this. */
int is_trusted_issuer(const char *issuer) {
    for (size_t i = 0; i < trusted_issuer_count; i++)
        if (strcmp(trusted_issuers[i], issuer) == 0) return 1;
    return 0;
}

/* The test issuer's "signature": a SHA-256 over its key name and the signing input. */
static char *test_issuer_signature(const char *signing_input) {
    char *keyed = str_printf("test-issuer-key|%s", signing_input);
    uint8_t digest[32];
    sha256((const uint8_t *)keyed, strlen(keyed), digest);
    free(keyed);
    return b64url_encode(digest, 32);
}

/* An SD-JWT without disclosures: the given claims, bound to the holder key kbPublicKey. */
EXPORT RustBuffer FN(func_sign_with_test_issuer_key)(RustBuffer kb_public_key, RustBuffer json, RustCallStatus *st) {
    size_t key_len, json_len;
    Reader r = rd_open(kb_public_key);
    uint8_t *key = rd_bytes(&r, &key_len);
    rb_free(kb_public_key);
    char *claims = rb_take_string(json, &json_len);
    char *jwk = key ? ec_point_jwk(key, key_len) : NULL;
    RustBuffer out = { 0 };
    size_t start = strspn(claims, " \t\r\n"), end = json_len;
    while (end > 0 && strchr(" \t\r\n", claims[end - 1])) end--;
    if (!jwk) status_panic(st, "holder key is not an uncompressed P-256 point (%zu bytes)", key_len);
    else if (!json_is(claims, json_len, '{')) status_panic(st, "claims are not a JSON object");
    else {
        int empty = strspn(claims + start + 1, " \t\r\n") == end - start - 2;
        char *payload = str_printf("%.*s%s\"cnf\":{\"jwk\":%s}}", (int)(end - start - 1), claims + start, empty ? "" : ",", jwk);
        const char *header = "{\"alg\":\"ES256\",\"typ\":\"dc+sd-jwt\"}";
        char *h = b64url_encode((const uint8_t *)header, strlen(header));
        char *p = b64url_encode((const uint8_t *)payload, strlen(payload));
        char *input = str_printf("%s.%s", h, p);
        char *sig = test_issuer_signature(input);
        char *compact = str_printf("%s.%s~", input, sig);
        out = rb_from_string(compact);
        free(payload); free(h); free(p); free(input); free(sig); free(compact);
    }
    free(key);
    free(claims);
    free(jwk);
    return out;
}

/* The test verifier's request: an unsigned authorization request JWT asking for any credential. */
EXPORT uint64_t FN(func_start_test_presentation)(void) {
    RustCallStatus st = { 0 };
    const char *client = trusted_issuer_count ? trusted_issuers[0] : "test-verifier";
    char *payload = str_printf(
        "{\"client_id\":\"%s\",\"response_type\":\"vp_token\",\"response_mode\":\"direct_post\","
        "\"nonce\":\"test-%d\",\"presentation_definition\":{\"id\":\"test-%d\",\"input_descriptors\":"
        "[{\"id\":\"any\",\"constraints\":{\"fields\":[]}}]}}",
        client, test_presentations, test_presentations);
    test_presentations++;
    const char *header = "{\"alg\":\"none\",\"typ\":\"oauth-authz-req+jwt\"}";
    char *h = b64url_encode((const uint8_t *)header, strlen(header));
    char *p = b64url_encode((const uint8_t *)payload, strlen(payload));
    char *jwt = str_printf("%s.%s.", h, p);
    uint64_t future = future_rust_buffer(rb_from_string(jwt), &st);
    free(payload); free(h); free(p); free(jwt);
    return future;
}
