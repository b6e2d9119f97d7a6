/*
 * Part of the stand-in for the wallet's native core: credential issuance (OID4VCI). Credential
 * offers and the issuer's AgentInfo; Oid4VciIssuance and its steps, DpopAuth, AuthState and
 * IssuedCredentials; and the issuer they talk to, which keeps in memory what an issuer keeps
 * (pushed authorization requests, codes, tokens bound to the JWK of their DPoP key, deferred
 * transactions) and signs credentials with a stand-in key of its own. It defers a configuration
 * whose metadata carries "deferred": true, and does not authenticate clients (the wallet backend
 * and an HSM given for the wallet attestation are only checked to be what they are).
 */
#include "json.h"
#include "signing.h"

#include <ctype.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define PRE_AUTHORIZED "urn:ietf:params:oauth:grant-type:pre-authorized_code"
#define ISSUANCE "Oid4VciIssuance"

/* URLs and agents */
static char *url_decode(const char *s, size_t len) {
    char *out = malloc(len + 1), *o = out;
    for (size_t i = 0; i < len; i++) {
        if (s[i] == '%' && i + 2 < len && isxdigit((unsigned char)s[i + 1]) && isxdigit((unsigned char)s[i + 2])) {
            char hex[3] = { s[i + 1], s[i + 2], 0 };
            *o++ = (char)strtol(hex, NULL, 16);
            i += 2;
        } else {
            *o++ = s[i] == '+' ? ' ' : s[i];
        }
    }
    *o = 0;
    return out;
}

char *url_param(const char *url, const char *name) {
    size_t n = strlen(name);
    for (const char *p = strchr(url, '?'); p; p = strchr(p, '&')) {
        size_t len = strcspn(++p, "&#");
        if (len > n && p[n] == '=' && strncmp(p, name, n) == 0) return url_decode(p + n + 1, len - n - 1);
    }
    return NULL;
}

static void put_encoded(Writer *w, const char *s) {
    for (; *s; s++) {
        char hex[4];
        if (isalnum((unsigned char)*s) || strchr("-._~", *s)) wr_raw(w, s, 1);
        else wr_raw(w, hex, (size_t)snprintf(hex, sizeof hex, "%%%02X", (unsigned char)*s));
    }
}

char *url_host(const char *url) {
    size_t skip = strncmp(url, "https://", 8) == 0 ? 8 : strncmp(url, "http://", 7) == 0 ? 7 : 0;
    const char *p = url + skip;
    size_t len = strcspn(p, "/?#");
    const char *at = memchr(p, '@', len);
    if (at) {
        len -= (size_t)(at + 1 - p);
        p = at + 1;
    }
    size_t host = strcspn(p, ":/?#");
    if (host > len) host = len;
    return skip && host ? str_dup_len(p, host) : NULL;
}

void agent_info_rest(Writer *w, const char *id, const char *name, const char *domain, int valid) {
    int trusted = is_trusted_issuer(id);
    wr_string(w, name);
    wr_string(w, domain);
    wr_string(w, trusted ? id : "");
    wr_i8(w, (int8_t)valid);
    wr_i8(w, (int8_t)trusted);
}

/* The issuer's AgentInfo, named by its URL's host; valid when the URL is https. */
static RustBuffer issuer_agent(const char *issuer) {
    Writer w = { 0 };
    char *host = url_host(issuer);
    wr_i32(&w, 1); /* AgentType.Issuer */
    wr_string(&w, issuer);
    agent_info_rest(&w, issuer, host, host, strncmp(issuer, "https://", 8) == 0);
    free(host);
    return wr_finish(&w);
}

/* Errors */
static void fail(RustCallStatus *st, const char *reason, char *detail) {
    status_api_parse_error(st, reason, detail);
    free(detail);
}

/* ApiException.AgentParse(AgentParseException.Issuer(IssuerParseException.Generic(message))). */
static void offer_error(RustCallStatus *st, char *message) {
    Writer w = { 0 };
    wr_i32(&w, 3);
    wr_i32(&w, 2);
    wr_i32(&w, 1);
    wr_string(&w, message);
    status_error(st, &w);
    free(message);
}

/* ApiException.Generic(GenericException.Network): the issuer's answer to a request it refuses. */
static void refused(RustCallStatus *st, int16_t status, const char *error, const char *description) {
    Writer w = { 0 };
    char *quoted = jwt_quote(description);
    char *body = str_printf("{\"error\":\"%s\",\"error_description\":%s}", error, quoted);
    wr_i32(&w, 1);
    wr_i32(&w, 2);
    wr_i16(&w, status);
    wr_string(&w, body);
    wr_i32(&w, 0); /* no headers */
    status_error(st, &w);
    free(quoted);
    free(body);
}

/* JSON */
/* The value at the keys (NULL-terminated) in nested objects of text; p is NULL when there is none. */
static JsonSpan json_at(const char *text, ...) {
    va_list ap;
    JsonSpan s = { text, text ? strlen(text) : 0 };
    va_start(ap, text);
    for (const char *key; s.p && (key = va_arg(ap, const char *));) s = json_get(s.p, s.len, key);
    va_end(ap);
    return s;
}

static char *string_at(JsonSpan s) { return s.p ? json_string(s) : NULL; }

static void put(Writer *w, const char *text) { wr_raw(w, text, strlen(text)); }

static void put_optional(Writer *w, const char *text) {
    wr_i8(w, text != NULL);
    if (text) wr_string(w, text);
}

static char *read_optional(Reader *r) { return rd_i8(r) == 1 ? rd_string(r) : NULL; }

/* Whether a lowered Option<List<String>> holds value: 1 or 0, -1 when it is none. */
static int list_has(RustBuffer list, const char *value) {
    Reader r = rd_open(list);
    int has = rd_i8(&r) == 1 ? 0 : -1;
    for (int32_t n = has ? 0 : rd_i32(&r); n > 0 && !r.failed; n--) {
        char *s = rd_string(&r);
        has |= s && strcmp(s, value) == 0;
        free(s);
    }
    rb_free(list);
    return has;
}

/* Takes over an optional object argument that the stand-in only checks to be of its type. */
static void drop_optional(RustBuffer opt, const char *type, RustCallStatus *st) {
    Reader r = rd_open(opt);
    if (rd_i8(&r) == 1) {
        int64_t h = rd_i64(&r);
        if (!st->code) obj_get_api(h, type, st);
        obj_release(h);
    }
    rb_free(opt);
}

/* Offers */
static int ids_valid(JsonSpan ids) {
    JsonIter it;
    JsonSpan v;
    int n = 0, r;
    if (!ids.p || !json_iter_open(&it, ids.p, ids.len, '[')) return 0;
    while ((r = json_iter_next(&it, NULL, &v)) == 1 && *v.p == '"') n++;
    return r == 0 && n > 0;
}

static char *offer_issuer(const char *offer) { return string_at(json_at(offer, "credential_issuer", NULL)); }

/* The offer's JSON, given itself or in an openid-credential-offer:// link's credential_offer
 * parameter; NULL (and ApiException.AgentParse in st) when it is not an offer. */
static char *offer_read(const char *text, RustCallStatus *st) {
    char *json = text[strspn(text, " \t\r\n")] == '{' ? strdup(text) : url_param(text, "credential_offer");
    char *issuer = json ? offer_issuer(json) : NULL, *host = issuer ? url_host(issuer) : NULL;
    const char *why = NULL;
    if (!json && strstr(text, "credential_offer_uri=")) why = "the offer is passed by reference (credential_offer_uri), which the stand-in does not fetch";
    else if (!json) why = "the offer is neither JSON nor a link with a credential_offer parameter";
    else if (!json_is(json, strlen(json), '{')) why = "the credential offer is not a JSON object";
    else if (!host) why = "the credential offer has no credential_issuer http(s) URL";
    else if (!ids_valid(json_at(json, "credential_configuration_ids", NULL))) why = "the credential offer names no credential_configuration_ids";
    free(issuer);
    free(host);
    if (!why) return json;
    offer_error(st, strdup(why));
    free(json);
    return NULL;
}

/* The offer's transaction code object, when its pre-authorized grant asks for one. */
static JsonSpan tx_code(const char *offer) { return json_at(offer, "grants", PRE_AUTHORIZED, "tx_code", NULL); }

static int tx_numeric(JsonSpan form) {
    char *mode = string_at(json_get(form.p, form.len, "input_mode"));
    int numeric = !mode || strcmp(mode, "text") != 0;
    free(mode);
    return numeric;
}

/* A transaction code's form: numeric unless its input_mode is "text", its length, its description. */
static void write_tx_form(Writer *w, JsonSpan form) {
    JsonSpan length = json_get(form.p, form.len, "length");
    char *description = string_at(json_get(form.p, form.len, "description"));
    int has_length = length.p && isdigit((unsigned char)*length.p);
    wr_i8(w, (int8_t)tx_numeric(form));
    wr_i8(w, (int8_t)has_length);
    if (has_length) wr_i64(w, strtoll(length.p, NULL, 10));
    put_optional(w, description);
    free(description);
}

/* Whether tx has the form the offer asks for. */
static int tx_fits(JsonSpan form, const char *tx) {
    JsonSpan length = json_get(form.p, form.len, "length");
    return tx && *tx && (!tx_numeric(form) || !tx[strspn(tx, "0123456789")]) &&
           (!length.p || strtol(length.p, NULL, 10) == (long)strlen(tx));
}

EXPORT uint64_t FN(func_get_agent_info_from_scheme)(RustBuffer offer) {
    RustCallStatus st = { 0 };
    char *text = rb_take_string(offer, NULL), *json = offer_read(text, &st);
    char *issuer = json ? offer_issuer(json) : NULL;
    RustBuffer out = issuer ? issuer_agent(issuer) : (RustBuffer){ 0 };
    free(text);
    free(json);
    free(issuer);
    return future_rust_buffer(out, &st);
}

EXPORT uint64_t FN(func_get_agent_info_from_issuer)(RustBuffer issuer) {
    RustCallStatus st = { 0 };
    char *url = rb_take_string(issuer, NULL), *host = url_host(url);
    RustBuffer out = host ? issuer_agent(url) : (RustBuffer){ 0 };
    if (!host) offer_error(&st, str_printf("the issuer \"%s\" is not an http(s) URL", url));
    free(url);
    free(host);
    return future_rust_buffer(out, &st);
}

/* What the issuer keeps, under its URL, a kind and an id. */
typedef struct Kept { struct Kept *next; char *key, *value; } Kept;
static Kept *kept;
static pthread_mutex_t kept_lock = PTHREAD_MUTEX_INITIALIZER;

static void keep(const char *issuer, const char *kind, const char *id, const char *value) {
    Kept *k = malloc(sizeof *k);
    k->key = str_printf("%s %s %s", issuer, kind, id);
    k->value = strdup(value);
    pthread_mutex_lock(&kept_lock);
    k->next = kept;
    kept = k;
    pthread_mutex_unlock(&kept_lock);
}

/* A copy of what the issuer keeps (NULL when nothing); take: the issuer gives it up. */
static char *kept_value(const char *issuer, const char *kind, const char *id, int take) {
    char *key = str_printf("%s %s %s", issuer, kind, id), *value = NULL;
    pthread_mutex_lock(&kept_lock);
    Kept **at = &kept;
    while (*at && strcmp((*at)->key, key)) at = &(*at)->next;
    Kept *k = *at;
    if (k) value = strdup(k->value);
    if (k && take) {
        *at = k->next;
        free(k->key);
        free(k->value);
        free(k);
    }
    pthread_mutex_unlock(&kept_lock);
    free(key);
    return value;
}

/* A new id: prefix and base64url of SHA-256 over seed and a counter. */
static char *fresh_id(const char *prefix, const char *seed) {
    static long long counter;
    char *in = str_printf("%s|%lld", seed, __atomic_add_fetch(&counter, 1, __ATOMIC_SEQ_CST));
    uint8_t d[32];
    sha256((const uint8_t *)in, strlen(in), d);
    char *b = b64url_encode(d, 16), *id = str_printf("%s%s", prefix, b);
    free(in);
    free(b);
    return id;
}

/* Oid4VciIssuance */
typedef struct {
    char *client_id, *redirect_url;             /* redirect_url: NULL without OidcSettings */
    int64_t auth_key, dpop_key;                 /* the DPoP key is the auth key until updateDpop */
    char *dpop_nonce;
    char *issuer, *metadata, *offer;            /* NULL until known */
    RustBuffer server_metadata;                 /* AuthorizationServerMetadata, lowered */
} Issuance;

static void issuance_drop(void *data) {
    Issuance *is = data;
    signer_release(is->auth_key);
    if (is->dpop_key) signer_release(is->dpop_key);
    free(is->client_id);
    free(is->redirect_url);
    free(is->dpop_nonce);
    free(is->issuer);
    free(is->metadata);
    free(is->offer);
    rb_free(is->server_metadata);
    free(is);
}

OBJECT_CLONE_FREE(oid4vciissuance)
OBJECT_CLONE_FREE(authstate)

/* A new issuance with the auth key it takes over; NULL when a handle is not one of its type. */
static Issuance *issuance_new(int64_t backend, int64_t auth_key, RustCallStatus *st) {
    int ok = obj_get_api(backend, "WalletBackend", st) && ((auth_key & 1) || obj_get_api(auth_key, "NativeSigner", st));
    Issuance *is = ok ? calloc(1, sizeof *is) : NULL;
    obj_release(backend);
    if (is) is->auth_key = auth_key;
    else signer_release(auth_key);
    return is;
}

/* The client is the auth key's wallet: its key id, the subject of its wallet attestation. */
EXPORT int64_t FN(constructor_oid4vciissuance_from_metadata)(RustBuffer metadata, int64_t backend, int64_t auth_key, RustCallStatus *st) {
    Reader r = rd_open(metadata);
    char *json = rd_string(&r), *issuer = json ? offer_issuer(json) : NULL;
    Issuance *is = issuance_new(backend, auth_key, st);
    if (is && !issuer) {
        status_api_parse_error(st, "invalid issuer metadata", "the credential issuer metadata has no \"credential_issuer\" text");
    } else if (is) {
        is->client_id = signer_text(auth_key, NS_KEY_ID, st);
        is->issuer = issuer;
        is->metadata = json;
        is->server_metadata = rb_from_bytes(r.p + r.pos, r.len - r.pos);
        issuer = json = NULL;
    }
    free(json);
    free(issuer);
    rb_free(metadata);
    if (is && !st->code) return obj_new(ISSUANCE, is, issuance_drop);
    if (is) issuance_drop(is);
    return 0;
}

/* The issuer comes with the first offer read; the client is the one the settings name. */
EXPORT int64_t FN(constructor_oid4vciissuance_init_issuance)(int64_t settings, int64_t backend, int64_t auth_key, RustCallStatus *st) {
    OidcSettings *o = obj_get(settings, "oidcsettings", st);
    Issuance *is = o ? issuance_new(backend, auth_key, st) : NULL;
    int64_t handle = 0;
    if (is) {
        is->client_id = strdup(o->client_id);
        is->redirect_url = strdup(o->redirect_url);
        handle = obj_new(ISSUANCE, is, issuance_drop);
    } else if (!o) {
        obj_release(backend);
        signer_release(auth_key);
    }
    obj_release(settings);
    status_as_panic(st, "initIssuance");
    return handle;
}

/* What the issuer of an issuance from settings serves as its metadata: the offer's configurations
 * (of the default format), and an authorization server at its own /authorize, /token and /par.
 * Takes over issuer. */
static void learn_issuer(Issuance *is, const char *offer, char *issuer) {
    Writer m = { 0 }, as = { 0 };
    JsonIter it;
    JsonSpan ids = json_at(offer, "credential_configuration_ids", NULL), id;
    put(&m, "{\"credential_issuer\":");
    json_write_string(&m, issuer, strlen(issuer));
    put(&m, ",\"credential_configurations_supported\":{");
    json_iter_open(&it, ids.p, ids.len, '[');
    for (int n = 0; json_iter_next(&it, NULL, &id) == 1; n++) {
        if (n) put(&m, ",");
        wr_raw(&m, id.p, id.len);
        put(&m, ":{}");
    }
    wr_raw(&m, "}}", 3);
    /* AuthorizationServerMetadata: the issuer's URL, then 27 optional fields and booleans, each a 0
     * byte for none or false but 1, 2 and 23: the authorization, token and PAR endpoints. */
    wr_string(&as, issuer);
    for (int i = 1; i < 28; i++) {
        const char *path = i == 1 ? "/authorize" : i == 2 ? "/token" : i == 23 ? "/par" : NULL;
        char *url = path ? str_printf("%s%s", issuer, path) : NULL;
        put_optional(&as, url);
        free(url);
    }
    is->issuer = issuer;
    is->metadata = (char *)m.data;
    is->server_metadata = wr_finish(&as);
}

/* The offer in text, which must come from this issuance's issuer; an issuance from settings
 * learns its issuer from the first. go_on: the issuance goes on with this offer. */
static char *issuance_offer(Issuance *is, RustBuffer text, int go_on, RustCallStatus *st) {
    char *t = rb_take_string(text, NULL), *offer = is ? offer_read(t, st) : NULL;
    char *issuer = offer ? offer_issuer(offer) : NULL;
    free(t);
    if (issuer && is->issuer && strcmp(issuer, is->issuer)) {
        fail(st, "offer of another issuer", str_printf("the offer is from %s, this issuance is with %s", issuer, is->issuer));
        free(offer);
        offer = NULL;
    } else if (issuer && !is->issuer && go_on) {
        learn_issuer(is, offer, issuer);
        issuer = NULL;
    }
    if (offer && go_on) {
        free(is->offer);
        is->offer = strdup(offer);
    }
    free(issuer);
    return offer;
}

static const char *issuer_of(Issuance *is, RustCallStatus *st) {
    if (is && !is->issuer) status_api_parse_error(st, "no issuer yet", "an issuance from settings learns its issuer from the first offer");
    return is ? is->issuer : NULL;
}

static const char *offer_of(Issuance *is, RustCallStatus *st) {
    if (is && !is->offer) status_api_parse_error(st, "no offer yet", "initializeIssuance comes first");
    return is ? is->offer : NULL;
}

static int64_t current_dpop_key(const Issuance *is) { return is->dpop_key ? is->dpop_key : is->auth_key; }

EXPORT RustBuffer FN(method_oid4vciissuance_get_issuer_url)(int64_t ptr, RustCallStatus *st) {
    const char *issuer = issuer_of(obj_get_api(ptr, ISSUANCE, st), st);
    RustBuffer out = issuer ? rb_from_string(issuer) : (RustBuffer){ 0 };
    obj_release(ptr);
    return out;
}

EXPORT RustBuffer FN(method_oid4vciissuance_get_oidc_metadata)(int64_t ptr, RustCallStatus *st) {
    Issuance *is = obj_get_api(ptr, ISSUANCE, st);
    Writer w = { 0 };
    if (issuer_of(is, st)) {
        wr_string(&w, is->metadata);
        wr_raw(&w, is->server_metadata.data, (size_t)is->server_metadata.len);
    }
    obj_release(ptr);
    return wr_finish(&w);
}

/* CredentialOfferAuthType: TransactionCode (4) with its form, PreAuthorized (1) or Authorization (2). */
static uint64_t auth_type(int64_t ptr, RustBuffer text) {
    RustCallStatus st = { 0 };
    char *offer = issuance_offer(obj_get_api(ptr, ISSUANCE, &st), text, 0, &st);
    Writer w = { 0 };
    JsonSpan form = offer ? tx_code(offer) : (JsonSpan){ 0 };
    if (form.p) {
        wr_i32(&w, 4);
        write_tx_form(&w, form);
    } else if (offer) {
        wr_i32(&w, json_at(offer, "grants", PRE_AUTHORIZED, NULL).p ? 1 : 2);
    }
    free(offer);
    obj_release(ptr);
    return future_rust_buffer(wr_finish(&w), &st);
}

EXPORT uint64_t FN(method_oid4vciissuance_get_credential_offer_auth_type)(int64_t ptr, RustBuffer offer) { return auth_type(ptr, offer); }
EXPORT uint64_t FN(method_oid4vciissuance_get_credential_offer_auth_type_with_credential_offer_json)(int64_t ptr, RustBuffer offer) { return auth_type(ptr, offer); }

/* A pushed authorization request for the offer (PKCE with S256, unless the server names methods
 * without it): the issuer keeps it for the client under a new request_uri. */
static char *par(Issuance *is, const char *offer, RustBuffer methods, RustCallStatus *st) {
    if (!list_has(methods, "S256")) {
        fail(st, "no PKCE method", str_printf("%s takes no S256 code challenge", is->issuer));
        return NULL;
    }
    char *uri = fresh_id("urn:ietf:params:oauth:request_uri:", offer);
    keep(is->issuer, "request", uri, is->client_id);
    return uri;
}

/* The offer's first step: its transaction code, its pre-authorized code, or a pushed authorization
 * request to authorize at the authorization endpoint (the issuer's /authorize unless given). */
static uint64_t initialize(int64_t ptr, RustBuffer text, RustBuffer methods, RustBuffer par_endpoint, RustBuffer auth_endpoint,
                           RustBuffer challenge_endpoint, RustBuffer hsm, RustBuffer auth_methods) {
    RustCallStatus st = { 0 };
    Issuance *is = obj_get_api(ptr, ISSUANCE, &st);
    char *offer = issuance_offer(is, text, 1, &st), *endpoint = lowered_optional_string(auth_endpoint);
    char *code = offer ? string_at(json_at(offer, "grants", PRE_AUTHORIZED, "pre-authorized_code", NULL)) : NULL;
    JsonSpan form = offer ? tx_code(offer) : (JsonSpan){ 0 };
    char *uri = NULL;
    Writer w = { 0 };
    drop_optional(hsm, "Hsm", &st);
    if (offer && !code && !st.code) uri = par(is, offer, methods, &st);
    else rb_free(methods);
    if (form.p && !st.code) {
        wr_i32(&w, 2);
        write_tx_form(&w, form);
    } else if (code && !st.code) {
        wr_i32(&w, 5);
        wr_string(&w, code);
    } else if (uri) {
        Writer url = { 0 };
        put(&url, endpoint ? endpoint : is->issuer);
        put(&url, endpoint ? "?client_id=" : "/authorize?client_id=");
        put_encoded(&url, is->client_id);
        put(&url, "&request_uri=");
        put_encoded(&url, uri);
        wr_raw(&url, "", 1);
        wr_i32(&w, 3);
        wr_string(&w, (char *)url.data);
        put_optional(&w, uri);
        free(url.data);
    }
    rb_free(par_endpoint);
    rb_free(challenge_endpoint);
    rb_free(auth_methods);
    free(offer);
    free(endpoint);
    free(code);
    free(uri);
    obj_release(ptr);
    return future_rust_buffer(wr_finish(&w), &st);
}

/* The offer as a link or as JSON; a first-party app goes on with continueAuthorization instead of
 * the browser, so firstPartyUsage changes nothing here. */
#define INITIALIZE(name) \
    EXPORT uint64_t FN(name)(int64_t ptr, RustBuffer offer, RustBuffer methods, int8_t first_party, RustBuffer par_endpoint, RustBuffer auth_endpoint, \
                             RustBuffer challenge_endpoint, RustBuffer hsm, RustBuffer auth_methods) { \
        return initialize(ptr, offer, methods, par_endpoint, auth_endpoint, challenge_endpoint, hsm, auth_methods); \
    }
INITIALIZE(method_oid4vciissuance_initialize_issuance)
INITIALIZE(method_oid4vciissuance_initialize_issuance_with_credential_offer_json)

/* The pushed authorization request's request_uri, which continueAuthorization takes as its session. */
EXPORT uint64_t FN(method_oid4vciissuance_send_frost_par)(int64_t ptr, RustBuffer text, RustBuffer par_endpoint, RustBuffer methods, RustBuffer frost_hsm) {
    RustCallStatus st = { 0 };
    Issuance *is = obj_get_api(ptr, ISSUANCE, &st);
    char *offer = issuance_offer(is, text, 1, &st), *uri = NULL;
    drop_optional(frost_hsm, "FrostHsm", &st);
    if (offer && !st.code) uri = par(is, offer, methods, &st);
    else rb_free(methods);
    RustBuffer out = uri ? rb_from_string(uri) : (RustBuffer){ 0 };
    rb_free(par_endpoint);
    free(offer);
    free(uri);
    obj_release(ptr);
    return future_rust_buffer(out, &st);
}

/* The user authorizes the session (a request_uri) for the scope: Finished with a code the issuer
 * keeps for the client. */
EXPORT uint64_t FN(method_oid4vciissuance_continue_authorization)(int64_t ptr, RustBuffer auth_session, RustBuffer scope,
                                                                  RustBuffer challenge_endpoint, RustBuffer presentation) {
    RustCallStatus st = { 0 };
    Issuance *is = obj_get_api(ptr, ISSUANCE, &st);
    char *session = rb_take_string(auth_session, NULL), *client = NULL;
    Writer w = { 0 };
    if (issuer_of(is, &st) && !(client = kept_value(is->issuer, "request", session, 1))) {
        refused(&st, 400, "invalid_request", "the auth session is unknown or already authorized");
    } else if (client) {
        char *code = fresh_id("code-", session);
        keep(is->issuer, "code", code, client);
        wr_i32(&w, 5);
        wr_string(&w, code);
        free(code);
    }
    rb_free(scope);
    rb_free(challenge_endpoint);
    rb_free(presentation);
    free(session);
    free(client);
    obj_release(ptr);
    return future_rust_buffer(wr_finish(&w), &st);
}

/* DPoP */
/* The DPoP key's proof for a POST to url (NULL on failure), which gives its JWK in *jwk. */
static char *dpop_proof(Issuance *is, const char *url, char **jwk, RustCallStatus *st) {
    int64_t key = current_dpop_key(is);
    char *alg = signer_text(key, NS_ALG, st), *proof = NULL;
    *jwk = alg ? signer_text(key, NS_PUBLIC_KEY_JWK, st) : NULL;
    if (*jwk) {
        char *a = jwt_quote(alg), *u = jwt_quote(url), *n = is->dpop_nonce ? jwt_quote(is->dpop_nonce) : NULL;
        char *header = str_printf("{\"typ\":\"dpop+jwt\",\"alg\":%s,\"jwk\":%s}", a, *jwk);
        char *claims = str_printf("{\"htm\":\"POST\",\"htu\":%s,\"iat\":%lld%s%s}", u, (long long)time(NULL), n ? ",\"nonce\":" : "", n ? n : "");
        proof = jws_sign_signer(key, header, claims, st);
        free(a);
        free(u);
        free(n);
        free(header);
        free(claims);
    }
    free(alg);
    return proof;
}

/* New tokens bound to jwk (the issuer keeps them), lowered as DeviceBoundTokens with the key's
 * reference; *c_nonce gets the nonce for the credential proofs. */
static void grant_tokens(Issuance *is, const char *jwk, const uint8_t *ref, size_t ref_len, const char *seed, Writer *w, char **c_nonce) {
    char *access = fresh_id("at-", seed), *refresh = fresh_id("rt-", seed);
    *c_nonce = fresh_id("cn-", seed);
    keep(is->issuer, "access", access, jwk);
    keep(is->issuer, "refresh", refresh, jwk);
    put_optional(w, access);
    put_optional(w, refresh);
    put_optional(w, *c_nonce);
    wr_bytes(w, ref, ref_len);
    free(access);
    free(refresh);
}

/* The token request for code (an authorization code the issuer gave this client, or the offer's
 * pre-authorized code), with a DPoP proof: tokens bound to the DPoP key. */
static int token_request(Issuance *is, const char *code, int pre, const char *endpoint, Writer *w, char **c_nonce, RustCallStatus *st) {
    char *client = pre ? NULL : kept_value(is->issuer, "code", code, 1), *jwk = NULL;
    char *url = endpoint ? strdup(endpoint) : str_printf("%s/token", is->issuer);
    uint8_t *ref = NULL;
    size_t len;
    if (!pre && (!client || strcmp(client, is->client_id))) {
        refused(st, 400, "invalid_grant", "the authorization code is unknown, used, or another client's");
    } else {
        char *proof = dpop_proof(is, url, &jwk, st);
        ref = proof ? signer_bytes(current_dpop_key(is), NS_KEY_REFERENCE, NULL, 0, &len, st) : NULL;
        if (ref) grant_tokens(is, jwk, ref, len, code, w, c_nonce);
        free(proof);
    }
    free(client);
    free(jwk);
    free(url);
    free(ref);
    return ref != NULL;
}

/* Redeems the code of the URL the authorization redirected to (the settings' redirect URL). */
EXPORT uint64_t FN(method_oid4vciissuance_token_request_with_dpop)(int64_t ptr, RustBuffer finish_url, RustBuffer token_endpoint) {
    RustCallStatus st = { 0 };
    Issuance *is = obj_get_api(ptr, ISSUANCE, &st);
    char *url = rb_take_string(finish_url, NULL), *endpoint = lowered_optional_string(token_endpoint);
    char *code = url_param(url, "code"), *error = url_param(url, "error"), *c_nonce = NULL;
    int known = issuer_of(is, &st) != NULL;
    Writer w = { 0 };
    if (known && is->redirect_url && strncmp(url, is->redirect_url, strlen(is->redirect_url)))
        fail(&st, "not the redirect URL", str_printf("finishUrl %s is not at %s", url, is->redirect_url));
    else if (known && !code)
        fail(&st, "no code", error ? str_printf("the authorization ended with %s", error) : str_printf("finishUrl %s has no code parameter", url));
    else if (known)
        token_request(is, code, 0, endpoint, &w, &c_nonce, &st);
    free(url); free(endpoint); free(code); free(error); free(c_nonce);
    obj_release(ptr);
    return future_rust_buffer(wr_finish(&w), &st);
}

/* The access token of lowered DeviceBoundTokens, checked as the issuer checks it: one it gave,
 * bound to the key of the request's DPoP proof. *c_nonce gets the tokens' c_nonce. */
static int authorized(Issuance *is, RustBuffer tokens, char **c_nonce, RustCallStatus *st) {
    Reader r = rd_open(tokens);
    char *access = read_optional(&r), *refresh = read_optional(&r), *bound = NULL, *proof = NULL, *jwk = NULL;
    const char *issuer = issuer_of(is, st);
    *c_nonce = read_optional(&r);
    if (issuer && !access) {
        refused(st, 401, "invalid_token", "no access token: a DPoP request comes after the token request");
    } else if (issuer && !(bound = kept_value(issuer, "access", access, 0))) {
        refused(st, 401, "invalid_token", "the access token is unknown");
    } else if (issuer) {
        char *url = str_printf("%s/credential", issuer);
        proof = dpop_proof(is, url, &jwk, st);
        if (proof && strcmp(jwk, bound)) refused(st, 401, "invalid_dpop_proof", "the DPoP key is not the one the access token is bound to");
        free(url);
    }
    free(access);
    free(refresh);
    free(bound);
    free(proof);
    free(jwk);
    return !st->code;
}

/* The offer's grant code that finalizeIssuance redeems: the given authorization code, or the
 * offer's pre-authorized code with a transaction code of the form the offer asks for. */
static char *grant_code(const char *offer, int pre, const char *code, const char *tx, RustCallStatus *st) {
    if (!pre) {
        if (!code) status_api_parse_error(st, "no code", "finalizeIssuance takes the authorization code");
        return code ? strdup(code) : NULL;
    }
    char *pre_code = string_at(json_at(offer, "grants", PRE_AUTHORIZED, "pre-authorized_code", NULL));
    JsonSpan form = tx_code(offer);
    if (!pre_code) {
        status_api_parse_error(st, "no pre-authorized code", "the offer has no pre-authorized_code grant");
    } else if (code && strcmp(code, pre_code)) {
        refused(st, 400, "invalid_grant", "the code is not the offer's pre-authorized code");
    } else if (form.p && !tx_fits(form, tx)) {
        Writer w = { 0 };
        wr_i32(&w, 6); /* ApiException.Credential(CredentialException.InvalidTransactionCode) */
        wr_i32(&w, 2);
        status_error(st, &w);
    } else {
        return pre_code;
    }
    free(pre_code);
    return NULL;
}

/* Whether the DPoP key's alg is one the authorization server takes (any when algs is none). */
static int dpop_alg_taken(Issuance *is, RustBuffer algs, RustCallStatus *st) {
    char *alg = is ? signer_text(current_dpop_key(is), NS_ALG, st) : NULL;
    int taken = alg ? list_has(algs, alg) : (rb_free(algs), 0);
    if (alg && !taken) fail(st, "DPoP alg not supported", str_printf("the authorization server takes no DPoP proofs with %s", alg));
    free(alg);
    return alg && taken;
}

/* IssuedCredentials: the results (CredentialResult), the deferred ones and their transaction ids,
 * the subjects they are bound to, and the tokens. */
typedef struct {
    Writer results, deferred, ids;
    int32_t n_results, n_deferred, n_subjects;
    int64_t *subjects;
    RustBuffer tokens;
} Issued;

static Issued *issued_new(RustBuffer tokens) {
    Issued *out = calloc(1, sizeof *out);
    out->tokens = tokens;
    return out;
}

static void issued_drop(void *data) {
    Issued *out = data;
    for (int32_t i = 0; i < out->n_subjects; i++) obj_release(out->subjects[i]);
    free(out->subjects);
    free(out->results.data);
    free(out->deferred.data);
    free(out->ids.data);
    rb_free(out->tokens);
    free(out);
}

static void add_subject(Issued *out, int64_t subject) {
    out->subjects = realloc(out->subjects, (size_t)(out->n_subjects + 1) * sizeof *out->subjects);
    out->subjects[out->n_subjects++] = subject;
}

/* The issued credentials' handle, or 0 (and out dropped) on failure. */
static int64_t issued_object(Issued *out, int ok) {
    if (ok) return obj_new("IssuedCredentials", out, issued_drop);
    issued_drop(out);
    return 0;
}

OBJECT_CLONE_FREE(issuedcredentials)

static RustBuffer list_of(int32_t count, const Writer *items) {
    Writer w = { 0 };
    wr_i32(&w, count);
    wr_raw(&w, items->data, items->len);
    return wr_finish(&w);
}

#define ISSUED_METHOD(name, body) \
    EXPORT RustBuffer FN(method_issuedcredentials_##name)(int64_t h, RustCallStatus *st) { \
        Issued *out = obj_get(h, "IssuedCredentials", st); \
        RustBuffer result = out ? (body) : (RustBuffer){ 0 }; \
        obj_release(h); \
        return result; \
    }
ISSUED_METHOD(credentials, list_of(out->n_results, &out->results))
ISSUED_METHOD(deferred, list_of(out->n_deferred, &out->deferred))
ISSUED_METHOD(transaction_ids, list_of(out->n_deferred, &out->ids))
ISSUED_METHOD(tokens, rb_from_bytes(out->tokens.data, (size_t)out->tokens.len))

EXPORT RustBuffer FN(method_issuedcredentials_subjects)(int64_t h, RustCallStatus *st) {
    Issued *out = obj_get(h, "IssuedCredentials", st);
    Writer w = { 0 };
    if (out) wr_i32(&w, out->n_subjects);
    for (int32_t i = 0; out && i < out->n_subjects; i++) wr_i64(&w, obj_clone(out->subjects[i], st));
    obj_release(h);
    return wr_finish(&w);
}

/* Credentials */
/* A CBOR head with an argument below 65536. */
static void cbor_head(Writer *w, int major, size_t n) {
    uint8_t b[3] = { (uint8_t)(major << 5), 0, 0 };
    size_t len = n < 24 ? 1 : n < 256 ? 2 : 3;
    b[0] |= (uint8_t)(len == 1 ? n : len == 2 ? 24 : 25);
    if (len == 2) b[1] = (uint8_t)n;
    if (len == 3) { b[1] = (uint8_t)(n >> 8); b[2] = (uint8_t)n; }
    wr_raw(w, b, len);
}

static void cbor_text(Writer *w, const char *s) {
    cbor_head(w, 3, strlen(s));
    put(w, s);
}

/* An mdoc, CBOR in base64url: {"docType", "issuerSigned": {"nameSpaces": {}, "issuerAuth": the
 * issuer key's signature over docType and the holder key}, "deviceKey": the holder key's JWK}. */
static char *mdoc(const SoftKey *k, const char *doc_type, const char *jwk) {
    Writer w = { 0 };
    uint8_t sig[32];
    char *signed_text = str_printf("%s|%s", doc_type, jwk);
    softkey_sign(k, (const uint8_t *)signed_text, strlen(signed_text), sig);
    cbor_head(&w, 5, 3);
    cbor_text(&w, "docType");
    cbor_text(&w, doc_type);
    cbor_text(&w, "issuerSigned");
    cbor_head(&w, 5, 2);
    cbor_text(&w, "nameSpaces");
    cbor_head(&w, 5, 0);
    cbor_text(&w, "issuerAuth");
    cbor_head(&w, 2, sizeof sig);
    wr_raw(&w, sig, sizeof sig);
    cbor_text(&w, "deviceKey");
    cbor_text(&w, jwk);
    char *text = b64url_encode(w.data, w.len);
    free(w.data);
    free(signed_text);
    return text;
}

static JsonSpan config_value(const Issuance *is, const char *id, const char *key) {
    return json_at(is->metadata, "credential_configurations_supported", id, key, NULL);
}

/* A configuration's CredentialType by its metadata's format: 2 mdoc, 3 BBS, else 1 SD-JWT. */
static int config_type(const Issuance *is, const char *id) {
    char *format = string_at(config_value(is, id, "format"));
    int type = !format ? 1 : !strcmp(format, "mso_mdoc") ? 2 : strstr(format, "bbs") ? 3 : 1;
    free(format);
    return type;
}

/* The credential of configuration id in format type for the holder key jwk, signed by the
 * issuer's key; it names the configuration's vct (doctype for an mdoc), else its id. */
static char *credential_text(const Issuance *is, const char *id, int type, const char *jwk) {
    SoftKey k;
    uint8_t priv[32];
    char *seed = str_printf("credential issuer|%s", is->issuer), *text;
    char *name = string_at(config_value(is, id, type == 2 ? "doctype" : "vct"));
    sha256((const uint8_t *)seed, strlen(seed), priv);
    softkey_init(&k, priv);
    if (!name) name = strdup(id);
    if (type == 2) {
        text = mdoc(&k, name, jwk);
    } else {
        char *iss = jwt_quote(is->issuer), *n = jwt_quote(name);
        char *claims = str_printf("{\"iss\":%s,\"iat\":%lld,\"vct\":%s,\"cnf\":{\"jwk\":%s}}", iss, (long long)time(NULL), n, jwk);
        char *jws = jws_sign_key(&k, type == 3 ? "{\"alg\":\"BBS\",\"typ\":\"bbs\"}" : "{\"alg\":\"ES256\",\"typ\":\"dc+sd-jwt\"}", claims);
        text = type == 3 ? jws : str_printf("%s~", jws);
        if (type != 3) free(jws);
        free(iss);
        free(n);
        free(claims);
    }
    free(seed);
    free(name);
    return text;
}

/* Issues the credential to out, or keeps it for a later poll when the configuration is deferred. */
static void credential(const Issuance *is, const char *id, int type, const char *jwk, Issued *out) {
    char *text = credential_text(is, id, type, jwk);
    JsonSpan deferred = config_value(is, id, "deferred");
    if (deferred.p && deferred.len == 4 && !memcmp(deferred.p, "true", 4)) {
        char *tx = fresh_id("tx-", text), *value = str_printf("%d%s", type, text);
        keep(is->issuer, "transaction", tx, value);
        wr_i32(&out->results, 2); /* CredentialResult.DeferredType */
        wr_string(&out->results, tx);
        wr_string(&out->results, id);
        wr_string(&out->deferred, tx);
        wr_string(&out->deferred, id);
        wr_string(&out->ids, tx);
        out->n_deferred++;
        free(tx);
        free(value);
    } else {
        wr_i32(&out->results, 1); /* CredentialResult.CredentialType, then its CredentialFormat */
        wr_i32(&out->results, type);
        wr_string(&out->results, text);
    }
    out->n_results++;
    free(text);
}

/* The signing input of a subject's proof of possession over the c_nonce; *jwk gets its key. */
static char *proof_input(const Issuance *is, int64_t signer, const char *c_nonce, char **jwk, RustCallStatus *st) {
    char *alg = signer_text(signer, NS_ALG, st), *input = NULL;
    *jwk = alg ? signer_text(signer, NS_PUBLIC_KEY_JWK, st) : NULL;
    if (*jwk) {
        char *a = jwt_quote(alg), *aud = jwt_quote(is->issuer), *n = jwt_quote(c_nonce ? c_nonce : "");
        char *header = str_printf("{\"alg\":%s,\"typ\":\"openid4vci-proof+jwt\",\"jwk\":%s}", a, *jwk);
        char *claims = str_printf("{\"aud\":%s,\"iat\":%lld,\"nonce\":%s}", aud, (long long)time(NULL), n);
        input = jws_input(header, claims);
        free(a); free(aud); free(n); free(header); free(claims);
    }
    free(alg);
    return input;
}

/* Issues configuration id in format type to each subject, whose proofs are signed by its own
 * signer or, all in one call, by the batch signer. */
static int issue_to(const Issuance *is, const char *id, int type, const int64_t *subjects, int32_t count, int64_t batch,
                    const char *c_nonce, Issued *out, RustCallStatus *st) {
    char **jwks = calloc((size_t)count, sizeof *jwks);
    Writer inputs = { 0 };
    int32_t i, ok = 1;
    wr_i32(&inputs, count);
    for (i = 0; i < count && ok; i++) {
        int64_t signer = secure_subject_signer(subjects[i], st);
        char *input = signer ? proof_input(is, signer, c_nonce, &jwks[i], st) : NULL;
        size_t len;
        uint8_t *sig = input && !batch ? signer_bytes(signer, NS_SIGN, (const uint8_t *)input, strlen(input), &len, st) : NULL;
        ok = input && (batch || sig);
        if (input) wr_string(&inputs, input);
        free(input);
        free(sig);
    }
    if (ok && batch) {
        Reader r;
        RustBuffer sigs = app_batch_sign(batch, 0, wr_finish(&inputs), st);
        r = rd_open(sigs);
        if (!st->code && rd_i32(&r) != count) status_api_parse_error(st, "batch signatures", "the BatchSigner gave not one signature per proof");
        ok = !st->code;
        rb_free(sigs);
    }
    for (i = 0; i < count && ok; i++) credential(is, id, type, jwks[i], out);
    for (i = 0; i < count; i++) free(jwks[i]);
    free(jwks);
    free(inputs.data);
    return ok;
}

/* A subject for a new signer of the factory (KeyType 1 P-256, 2 BLS12-381). */
static int new_subject(int64_t factory, int32_t key_type, Issued *out, RustCallStatus *st) {
    int64_t signer = app_new_signer(factory, key_type, st);
    int64_t subject = signer ? FN(constructor_securesubject_with_signer)(signer, st) : 0;
    if (subject) add_subject(out, subject);
    return subject != 0;
}

/* Requests each configuration the offer names, in format type (0: the one its metadata gives),
 * for the subjects out has, or for per new subjects of the factory's signers each. */
static int request_offered(const Issuance *is, int type, int64_t factory, uint32_t per, int64_t batch, const char *c_nonce,
                           Issued *out, RustCallStatus *st) {
    JsonIter it;
    JsonSpan ids = json_at(is->offer, "credential_configuration_ids", NULL), v;
    int32_t given = out->n_subjects;
    int ok = 1;
    json_iter_open(&it, ids.p, ids.len, '[');
    while (ok && json_iter_next(&it, NULL, &v) == 1) {
        char *id = json_string(v);
        int t = type ? type : config_type(is, id);
        int32_t first = factory ? out->n_subjects : 0;
        for (uint32_t i = 0; factory && ok && i < per; i++) ok = new_subject(factory, t == 3 ? 2 : 1, out, st);
        if (ok) ok = issue_to(is, id, t, out->subjects + first, factory ? (int32_t)per : given, batch, c_nonce, out, st);
        free(id);
    }
    return ok;
}

/* Redeems the code for tokens, then issues per credentials of each offered configuration to keys
 * of new signers of the factory. */
EXPORT uint64_t FN(method_oid4vciissuance_finalize_issuance)(int64_t ptr, RustBuffer code, RustBuffer tx_code_arg, int32_t per, int64_t factory, RustBuffer dpop_algs,
                                                             RustBuffer token_endpoint, int8_t pre, int8_t anonymous) {
    RustCallStatus st = { 0 };
    char *auth_code = lowered_optional_string(code), *tx = lowered_optional_string(tx_code_arg);
    char *endpoint = lowered_optional_string(token_endpoint), *grant = NULL, *c_nonce = NULL;
    Issuance *is = obj_get_api(ptr, ISSUANCE, &st);
    const char *offer = dpop_alg_taken(is, dpop_algs, &st) ? offer_of(is, &st) : NULL;
    Writer tokens = { 0 };
    Issued *out = NULL;
    (void)anonymous; /* the stand-in issuer takes pre-authorized requests with or without a client */
    if (offer && !per) status_api_parse_error(&st, "no credentials asked for", "numCredentialsPerType is 0");
    else if (offer) grant = grant_code(offer, pre, auth_code, tx, &st);
    if (grant && token_request(is, grant, pre, endpoint, &tokens, &c_nonce, &st)) {
        out = issued_new(wr_finish(&tokens));
        request_offered(is, 0, factory, (uint32_t)per, 0, c_nonce, out, &st);
    }
    app_release(vtable_signerfactory, factory);
    int64_t handle = out ? issued_object(out, !st.code) : 0;
    free(auth_code); free(tx); free(endpoint); free(grant); free(c_nonce);
    obj_release(ptr);
    return future_handle(handle, &st);
}

/* More credentials of each offered configuration, per to keys of new signers of the factory. */
EXPORT uint64_t FN(method_oid4vciissuance_supplement_issuance)(int64_t ptr, RustBuffer tokens, int32_t per, RustBuffer dpop_algs, int64_t factory, int8_t pre) {
    RustCallStatus st = { 0 };
    Issuance *is = obj_get_api(ptr, ISSUANCE, &st);
    Issued *out = issued_new(tokens);
    char *c_nonce = NULL;
    int ok = dpop_alg_taken(is, dpop_algs, &st) && offer_of(is, &st) && authorized(is, out->tokens, &c_nonce, &st);
    (void)pre;
    if (ok && !per) status_api_parse_error(&st, "no credentials asked for", "numCredentialsPerType is 0");
    else if (ok) request_offered(is, 0, factory, (uint32_t)per, 0, c_nonce, out, &st);
    app_release(vtable_signerfactory, factory);
    free(c_nonce);
    obj_release(ptr);
    return future_handle(issued_object(out, !st.code), &st);
}

/* Each offered configuration in the given format to each given subject. */
static uint64_t credential_request(int64_t ptr, RustBuffer tokens, RustBuffer type, RustBuffer subjects, int64_t batch) {
    RustCallStatus st = { 0 };
    Issuance *is = obj_get_api(ptr, ISSUANCE, &st);
    Issued *out = issued_new(tokens);
    Reader rt = rd_open(type), rs = rd_open(subjects);
    int32_t t = rd_i32(&rt), count = rd_i32(&rs);
    char *c_nonce = NULL;
    for (int32_t i = 0; i < count && !rs.failed; i++) add_subject(out, rd_i64(&rs));
    if (is && (t < 1 || t > 3)) fail(&st, "unknown credential type", str_printf("CredentialType %d", t));
    else if (is && !count) status_api_parse_error(&st, "no subjects", "subjects is empty");
    else if (offer_of(is, &st) && authorized(is, out->tokens, &c_nonce, &st)) request_offered(is, t, 0, 0, batch, c_nonce, out, &st);
    if (batch) app_release(vtable_batchsigner, batch);
    rb_free(type);
    rb_free(subjects);
    free(c_nonce);
    obj_release(ptr);
    return future_handle(issued_object(out, !st.code), &st);
}

EXPORT uint64_t FN(method_oid4vciissuance_get_credential_with_dpop)(int64_t ptr, RustBuffer tokens, RustBuffer type, RustBuffer subjects, int8_t pre) {
    (void)pre;
    return credential_request(ptr, tokens, type, subjects, 0);
}

EXPORT uint64_t FN(method_oid4vciissuance_get_batch_credentials_with_dpop)(int64_t ptr, RustBuffer tokens, RustBuffer type, RustBuffer subjects,
                                                                         int64_t batch, int8_t pre) {
    (void)pre;
    return credential_request(ptr, tokens, type, subjects, batch);
}

/* The credential the issuer kept under the transaction id, which it gives up. */
EXPORT uint64_t FN(method_oid4vciissuance_poll_deferred_credentials)(int64_t ptr, RustBuffer tokens, RustBuffer transaction_id) {
    RustCallStatus st = { 0 };
    Issuance *is = obj_get_api(ptr, ISSUANCE, &st);
    Issued *out = issued_new(tokens);
    char *id = rb_take_string(transaction_id, NULL), *c_nonce = NULL, *value = NULL;
    if (authorized(is, out->tokens, &c_nonce, &st) && !(value = kept_value(is->issuer, "transaction", id, 1))) {
        refused(&st, 400, "invalid_transaction_id", "the transaction is unknown or already issued");
    } else if (value) {
        wr_i32(&out->results, 1);
        wr_i32(&out->results, value[0] - '0');
        wr_string(&out->results, value + 1);
        out->n_results++;
    }
    free(id);
    free(c_nonce);
    free(value);
    obj_release(ptr);
    return future_handle(issued_object(out, !st.code), &st);
}

/* New tokens for the refresh token, which the issuer gives up, bound to the same DPoP key. */
EXPORT uint64_t FN(method_oid4vciissuance_refresh_token)(int64_t ptr, RustBuffer tokens, RustBuffer token_endpoint, RustBuffer auth_methods,
                                                       RustBuffer dpop_algs, RustBuffer support) {
    RustCallStatus st = { 0 };
    Issuance *is = obj_get_api(ptr, ISSUANCE, &st);
    Reader r = rd_open(tokens);
    char *access = read_optional(&r), *refresh = read_optional(&r), *old_nonce = read_optional(&r), *endpoint = lowered_optional_string(token_endpoint);
    size_t ref_len;
    uint8_t *ref = rd_bytes(&r, &ref_len);
    char *bound = NULL, *jwk = NULL, *proof = NULL, *c_nonce = NULL, *url = NULL;
    Writer w = { 0 };
    drop_optional(support, "HsmSupportObject", &st);
    if (st.code) {
        rb_free(dpop_algs);
    } else if (dpop_alg_taken(is, dpop_algs, &st) && issuer_of(is, &st) && !(refresh && (bound = kept_value(is->issuer, "refresh", refresh, 1)))) {
        refused(&st, 400, "invalid_grant", "the refresh token is unknown or used");
    } else if (bound) {
        url = endpoint ? strdup(endpoint) : str_printf("%s/token", is->issuer);
        proof = dpop_proof(is, url, &jwk, &st);
        if (proof && strcmp(jwk, bound)) refused(&st, 400, "invalid_dpop_proof", "the DPoP key is not the one the refresh token is bound to");
        else if (proof) grant_tokens(is, jwk, ref, ref_len, refresh, &w, &c_nonce);
    }
    rb_free(tokens);
    rb_free(auth_methods);
    free(access); free(refresh); free(old_nonce); free(endpoint); free(ref);
    free(bound); free(jwk); free(proof); free(c_nonce); free(url);
    obj_release(ptr);
    return future_rust_buffer(wr_finish(&w), &st);
}

/* DpopAuth: a DPoP key (a NativeSigner it takes over) and the server's nonce, if any. */
typedef struct { int64_t key; char *nonce; } DpopAuth;

static void dpop_drop(void *data) {
    DpopAuth *d = data;
    signer_release(d->key);
    free(d->nonce);
    free(d);
}

OBJECT_CLONE_FREE(dpopauth)

EXPORT int64_t FN(constructor_dpopauth_new)(int64_t signer, RustBuffer nonce, RustCallStatus *st) {
    char *n = lowered_optional_string(nonce);
    if (!(signer & 1) && !obj_get(signer, "NativeSigner", st)) {
        obj_release(signer);
        free(n);
        return 0;
    }
    DpopAuth *d = malloc(sizeof *d);
    *d = (DpopAuth){ signer, n };
    return obj_new("DpopAuth", d, dpop_drop);
}

EXPORT int64_t FN(method_dpopauth_get_key)(int64_t h, RustCallStatus *st) {
    DpopAuth *d = obj_get(h, "DpopAuth", st);
    int64_t key = d ? signer_clone(d->key) : 0;
    obj_release(h);
    return key;
}

EXPORT RustBuffer FN(method_dpopauth_get_key_alg)(int64_t h, RustCallStatus *st) {
    DpopAuth *d = obj_get(h, "DpopAuth", st);
    char *alg = d ? signer_text(d->key, NS_ALG, st) : NULL;
    RustBuffer out = alg ? rb_from_string(alg) : (RustBuffer){ 0 };
    status_as_panic(st, "DpopAuth.getKeyAlg");
    free(alg);
    obj_release(h);
    return out;
}

EXPORT RustBuffer FN(method_dpopauth_get_key_reference)(int64_t h, RustCallStatus *st) {
    DpopAuth *d = obj_get(h, "DpopAuth", st);
    size_t len;
    uint8_t *ref = d ? signer_bytes(d->key, NS_KEY_REFERENCE, NULL, 0, &len, st) : NULL;
    Writer w = { 0 };
    if (ref) wr_bytes(&w, ref, len);
    status_as_panic(st, "DpopAuth.getKeyReference");
    free(ref);
    obj_release(h);
    return wr_finish(&w);
}

/* The DpopAuth's key and nonce for the DPoP proofs from now on. */
EXPORT void FN(method_oid4vciissuance_update_dpop)(int64_t ptr, int64_t dpop_auth, RustCallStatus *st) {
    Issuance *is = obj_get_api(ptr, ISSUANCE, st);
    DpopAuth *d = is ? obj_get_api(dpop_auth, "DpopAuth", st) : NULL;
    if (d) {
        if (is->dpop_key) signer_release(is->dpop_key);
        free(is->dpop_nonce);
        is->dpop_key = signer_clone(d->key);
        is->dpop_nonce = d->nonce ? strdup(d->nonce) : NULL;
    }
    obj_release(dpop_auth);
    obj_release(ptr);
}
