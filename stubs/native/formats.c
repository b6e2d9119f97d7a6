/*
 * Part of the stand-in for the wallet's native core: credential formats. SD-JWT (kept, its claims
 * with the disclosed ones, its disclosures as properties), mdoc (CBOR as JSON, the issuerAuth
 * bytes), BBS payload claims, an EC public key as a JWK and the issuer of OIDC metadata.
 */
#include "cbor.h"
#include "json.h"

#include <stdlib.h>
#include <string.h>

/* A disclosed claim: its name and its value as JSON text. */
typedef struct { char *key; char *value; } SdJwtProperty;
typedef struct { char *jwt; char *claims; SdJwtProperty *disclosed; size_t count; } SdJwt;

static void property_free(void *data) {
    SdJwtProperty *c = data;
    free(c->key);
    free(c->value);
    free(c);
}

static void sdjwt_free(void *data) {
    SdJwt *s = data;
    for (size_t i = 0; i < s->count; i++) { free(s->disclosed[i].key); free(s->disclosed[i].value); }
    free(s->disclosed);
    free(s->jwt);
    free(s->claims);
    free(s);
}

/* base64url text that decodes to JSON starting with kind, as text on the heap; else NULL. */
static char *b64_json(const char *text, size_t len, char kind) {
    size_t n;
    char *json = (char *)b64_decode(text, len, &n);
    if (json && json_is(json, n, kind)) { json[n] = 0; return json; }
    free(json);
    return NULL;
}

/* A disclosure: base64url of the JSON array [salt, name, value]. */
static int disclosure(const char *text, size_t len, SdJwtProperty *out) {
    char *json = b64_json(text, len, '[');
    JsonIter it;
    JsonSpan parts[4];
    int n = 0;
    if (json && json_iter_open(&it, json, strlen(json), '['))
        while (n < 4 && json_iter_next(&it, NULL, &parts[n]) == 1) n++;
    out->key = n == 3 ? json_string(parts[1]) : NULL;
    out->value = out->key ? str_dup_len(parts[2].p, parts[2].len) : NULL;
    free(json);
    return out->key != NULL;
}

/* The issuer-signed JWT "<header>.<payload>.<signature>": the payload's JSON, or NULL and why. */
static char *jwt_claims(const char *jwt, size_t len, const char **why) {
    const char *dot1 = memchr(jwt, '.', len), *end = jwt + len;
    const char *dot2 = dot1 ? memchr(dot1 + 1, '.', (size_t)(end - dot1 - 1)) : NULL;
    size_t sig_len;
    uint8_t *sig = NULL;
    char *header = NULL, *claims = NULL;
    if (!dot2 || memchr(dot2 + 1, '.', (size_t)(end - dot2 - 1))) *why = "the JWT has not three dot-separated parts";
    else if (!(header = b64_json(jwt, (size_t)(dot1 - jwt), '{'))) *why = "the JWT header is not base64url JSON";
    else if (!(claims = b64_json(dot1 + 1, (size_t)(dot2 - dot1 - 1), '{'))) *why = "the JWT payload is not base64url JSON";
    else if (!(sig = b64_decode(dot2 + 1, (size_t)(end - dot2 - 1), &sig_len))) *why = "the JWT signature is not base64url";
    free(header);
    free(sig);
    if (!sig) { free(claims); return NULL; }
    return claims;
}

/* "<jwt>~<disclosure>~...~", where a last part with dots is a key-binding JWT, not a disclosure. */
EXPORT int64_t FN(constructor_sdjwt_new)(RustBuffer jwt, RustCallStatus *st) {
    size_t len;
    char *text = rb_take_string(jwt, &len);
    const char *tilde = strchr(text, '~'), *why = NULL;
    SdJwt *s = calloc(1, sizeof *s);
    s->jwt = text;
    s->claims = jwt_claims(text, tilde ? (size_t)(tilde - text) : len, &why);
    for (const char *p = tilde; s->claims && p && *p;) {
        const char *part = p + 1, *next = strchr(part, '~');
        size_t n = next ? (size_t)(next - part) : strlen(part);
        p = next;
        if (!n || (!next && memchr(part, '.', n))) continue;
        s->disclosed = realloc(s->disclosed, (s->count + 1) * sizeof *s->disclosed);
        if (disclosure(part, n, &s->disclosed[s->count])) { s->count++; continue; }
        char *msg = str_printf("disclosure %zu is not base64url JSON [salt, name, value]", s->count + 1);
        status_api_parse_error(st, "invalid SD-JWT", msg);
        free(msg);
        sdjwt_free(s);
        return 0;
    }
    if (!s->claims) {
        status_api_parse_error(st, "invalid SD-JWT", why);
        sdjwt_free(s);
        return 0;
    }
    return obj_new("SdJwt", s, sdjwt_free);
}

OBJECT_CLONE_FREE(sdjwt)
OBJECT_CLONE_FREE(sdjwtproperty)

/* A method gets a clone of the handle, which it drops when done. */
static RustBuffer done(int64_t h, RustCallStatus *st, RustBuffer result) {
    obj_free(h, st);
    return result;
}

EXPORT RustBuffer FN(method_sdjwt_get_jwt)(int64_t h, RustCallStatus *st) {
    SdJwt *s = obj_get(h, "SdJwt", st);
    return s ? done(h, st, rb_from_string(s->jwt)) : (RustBuffer){ 0 };
}

/* The payload's claims with each disclosed claim added at the top level. */
static RustBuffer sdjwt_json(const SdJwt *s) {
    Writer w = { 0 };
    const char *close = strrchr(s->claims, '}'), *last = close;
    while (last > s->claims && strchr(" \t\r\n", last[-1])) last--;
    int members = last[-1] != '{';
    wr_raw(&w, s->claims, (size_t)(close - s->claims));
    for (size_t i = 0; i < s->count; i++) {
        if (members++) wr_raw(&w, ",", 1);
        json_write_string(&w, s->disclosed[i].key, strlen(s->disclosed[i].key));
        wr_raw(&w, ":", 1);
        wr_raw(&w, s->disclosed[i].value, strlen(s->disclosed[i].value));
    }
    wr_raw(&w, "}", 1);
    return wr_finish(&w);
}

EXPORT RustBuffer FN(method_sdjwt_get_json)(int64_t h, RustCallStatus *st) {
    SdJwt *s = obj_get(h, "SdJwt", st);
    return s ? done(h, st, sdjwt_json(s)) : (RustBuffer){ 0 };
}

static RustBuffer sdjwt_properties(const SdJwt *s) {
    Writer w = { 0 };
    wr_i32(&w, (int32_t)s->count);
    for (size_t i = 0; i < s->count; i++) {
        SdJwtProperty *c = malloc(sizeof *c);
        c->key = strdup(s->disclosed[i].key);
        c->value = strdup(s->disclosed[i].value);
        wr_i64(&w, obj_new("SdJwtProperty", c, property_free));
    }
    return wr_finish(&w);
}

EXPORT RustBuffer FN(method_sdjwt_get_properties)(int64_t h, RustCallStatus *st) {
    SdJwt *s = obj_get(h, "SdJwt", st);
    return s ? done(h, st, sdjwt_properties(s)) : (RustBuffer){ 0 };
}

EXPORT RustBuffer FN(method_sdjwtproperty_key)(int64_t h, RustCallStatus *st) {
    SdJwtProperty *c = obj_get(h, "SdJwtProperty", st);
    return c ? done(h, st, rb_from_string(c->key)) : (RustBuffer){ 0 };
}

EXPORT RustBuffer FN(method_sdjwtproperty_value)(int64_t h, RustCallStatus *st) {
    SdJwtProperty *c = obj_get(h, "SdJwtProperty", st);
    return c ? done(h, st, rb_from_string(c->value)) : (RustBuffer){ 0 };
}

/* An optional String: none, or some text of len bytes. */
static RustBuffer optional_text(const char *text, size_t len) {
    Writer w = { 0 };
    wr_i8(&w, text != NULL);
    if (text) wr_bytes(&w, (const uint8_t *)text, len);
    return wr_finish(&w);
}

/* m: base64url of one CBOR item (an mdoc); its JSON form, or none. */
EXPORT RustBuffer FN(func_mdoc_as_json_representation)(RustBuffer m, RustCallStatus *st) {
    (void)st;
    size_t len, n;
    char *text = rb_take_string(m, &len);
    uint8_t *cbor = b64_decode(text, len, &n);
    Cbor c = { cbor, cbor ? n : 0, 0 };
    Writer json = { 0 };
    int ok = cbor && cbor_to_json(&c, &json, 0) && c.pos == n;
    RustBuffer result = optional_text(ok ? (const char *)json.data : NULL, json.len);
    free(json.data);
    free(cbor);
    free(text);
    return result;
}

/* The encoded value under "issuerAuth" in the mdoc that the credential's payload holds. */
EXPORT RustBuffer FN(func_get_mdoc_issuer_auth)(RustBuffer credential, RustCallStatus *st) {
    Reader r = rd_open(credential);
    size_t n, start, end;
    rd_i64(&r);
    rd_i64(&r);
    char *name = rd_string(&r), *metadata = rd_string(&r), *payload = rd_string(&r);
    uint8_t *cbor = payload ? b64_decode(payload, strlen(payload), &n) : NULL;
    Cbor c = { cbor, cbor ? n : 0, 0 };
    int found = cbor ? cbor_find(&c, "issuerAuth", &start, &end, 0) : -1;
    RustBuffer result = { 0 };
    if (!cbor) status_api_parse_error(st, "invalid mdoc", "the credential payload is not base64");
    else if (found < 0) status_api_parse_error(st, "invalid mdoc", "the credential payload is not CBOR");
    else if (!found) status_api_parse_error(st, "invalid mdoc", "the mdoc has no issuerAuth");
    else {
        Writer w = { 0 };
        wr_bytes(&w, cbor + start, end - start);
        result = wr_finish(&w);
    }
    free(cbor);
    free(name);
    free(metadata);
    free(payload);
    rb_free(credential);
    return result;
}

/* The claims part of a BBS payload, "<header>.<claims>.<proof>" or the claims part alone, is
 * base64url of a JSON object: that object, or none. */
EXPORT RustBuffer FN(func_bbs_json)(RustBuffer payload, RustCallStatus *st) {
    (void)st;
    size_t len;
    char *text = rb_take_string(payload, &len);
    char *dot = strchr(text, '.'), *part = dot ? dot + 1 : text;
    char *claims = b64_json(part, strcspn(part, "."), '{');
    RustBuffer result = optional_text(claims, claims ? strlen(claims) : 0);
    free(claims);
    free(text);
    return result;
}

/* An uncompressed P-256 point 0x04 || X || Y as a JWK, or none. */
EXPORT RustBuffer FN(func_bytes_to_ec_jwk)(RustBuffer bytes, RustCallStatus *st) {
    (void)st;
    Reader r = rd_open(bytes);
    size_t n;
    uint8_t *point = rd_bytes(&r, &n);
    char *jwk = point ? ec_point_jwk(point, n) : NULL;
    RustBuffer result = optional_text(jwk, jwk ? strlen(jwk) : 0);
    free(jwk);
    free(point);
    rb_free(bytes);
    return result;
}

/* "credential_issuer" of the credential issuer's metadata (the record's first field, JSON text). */
EXPORT RustBuffer FN(func_get_issuer)(RustBuffer oidc_metadata, RustCallStatus *st) {
    Reader r = rd_open(oidc_metadata);
    char *metadata = rd_string(&r);
    char *issuer = metadata ? json_string(json_get(metadata, strlen(metadata), "credential_issuer")) : NULL;
    RustBuffer result = issuer ? rb_from_string(issuer) : (RustBuffer){ 0 };
    if (!issuer)
        status_api_parse_error(st, "no credential issuer",
                               "the credential issuer metadata has no \"credential_issuer\" text");
    free(issuer);
    free(metadata);
    rb_free(oidc_metadata);
    return result;
}
