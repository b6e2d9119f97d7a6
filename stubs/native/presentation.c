/*
 * Part of the stand-in for the wallet's native core: presentation helpers (OpenID4VP with DIF
 * presentation exchange). The verifier's request JWT, read without checking its signature; the
 * credentials that hold every field an input descriptor names (plain presence, no filters); the
 * presentation signed through the holder's SecureSubject, an SD-JWT disclosing only the claims that
 * the matched paths name; the response re-encoded for the verifier.
 */
#include "json.h"
#include "signing.h"

#include <stdlib.h>
#include <string.h>
#include <time.h>

OBJECT_CLONE_FREE(presentationprocess)

static void fail(RustCallStatus *st, const char *reason, char *detail) {
    status_api_parse_error(st, reason, detail);
    free(detail);
}

/* ApiException.AgentParse(AgentParseException.Verifier(VerifierParseException variant(message))). */
static void request_error(RustCallStatus *st, int32_t variant, const char *message) {
    Writer w = { 0 };
    wr_i32(&w, 3);
    wr_i32(&w, 1);
    wr_i32(&w, variant);
    wr_string(&w, message);
    status_error(st, &w);
}

/* The claims of an SD-JWT (with its disclosed ones) or a JWT, read by formats.c; NULL with the
 * reason in *why (when why is not NULL) when text is neither. */
static char *jwt_claims(const char *text, char **why) {
    RustCallStatus st = { 0 };
    int64_t h = FN(constructor_sdjwt_new)(rb_from_string(text), &st);
    RustBuffer json = st.code ? (RustBuffer){ 0 } : FN(method_sdjwt_get_json)(h, &st);
    if (!st.code) return rb_take_string(json, NULL);
    if (why) { /* ApiException.Generic(Parse(reason, Anyhow(detail))) */
        Reader r = rd_open(st.error_buf);
        rd_i32(&r);
        rd_i32(&r);
        free(rd_string(&r));
        rd_i32(&r);
        *why = rd_string(&r);
    }
    rb_free(st.error_buf);
    return NULL;
}

/* The verifier's certificates, from the x5c of the request's header: 0 when one is not base64. */
static int write_chain(Writer *w, const char *jwt) {
    size_t n, len;
    char *header = (char *)b64_decode(jwt, strcspn(jwt, "."), &n);
    JsonSpan x5c = header ? json_get(header, n, "x5c") : (JsonSpan){ 0 }, v;
    JsonIter it;
    Writer certs = { 0 };
    int32_t count = 0;
    int ok = 1;
    if (x5c.p && json_iter_open(&it, x5c.p, x5c.len, '['))
        while (ok && json_iter_next(&it, NULL, &v) == 1) {
            char *b64 = json_string(v);
            uint8_t *der = b64 ? b64_decode(b64, strlen(b64), &len) : NULL;
            if ((ok = der != NULL)) wr_bytes(&certs, der, len);
            count++;
            free(b64);
            free(der);
        }
    wr_i32(w, count);
    wr_raw(w, certs.data, certs.len);
    free(certs.data);
    free(header);
    return ok;
}

/* The verifier's domain: the host of its client_id, also behind a prefix like "x509_san_dns:" or
 * "redirect_uri:", else what follows its last ':'. */
static char *verifier_domain(const char *client) {
    const char *colon = strchr(client, ':');
    char *host = url_host(client);
    if (!host && colon) host = url_host(colon + 1);
    return host ? host : strdup(strrchr(client, ':') ? strrchr(client, ':') + 1 : client);
}

/* PresentationMetadata of a request JWT (taken over): its payload, the verifier's AgentInfo
 * (client_id, named by client_metadata.client_name or its domain; the header's x5c chain), the JWT. */
static uint64_t presentation_metadata(char *jwt) {
    RustCallStatus st = { 0 };
    char *why = NULL, *claims = jwt_claims(jwt, &why), *client = NULL;
    Writer w = { 0 };
    if (!claims) {
        request_error(&st, 2, why ? why : "the request is not a JWT"); /* TokenInvalid */
    } else if (!(client = json_string(json_get(claims, strlen(claims), "client_id")))) {
        request_error(&st, 2, "the request has no client_id");
    } else {
        JsonSpan metadata = json_get(claims, strlen(claims), "client_metadata");
        char *domain = verifier_domain(client);
        char *name = metadata.p ? json_string(json_get(metadata.p, metadata.len, "client_name")) : NULL;
        wr_string(&w, claims);
        wr_i32(&w, 2); /* AgentType.Verifier */
        if (write_chain(&w, jwt)) {
            agent_info_rest(&w, client, name ? name : domain, domain, *domain != 0);
            wr_string(&w, jwt);
        } else {
            request_error(&st, 3, "a certificate of the request's x5c is not base64"); /* CertificateParseException */
        }
        free(domain);
        free(name);
    }
    RustBuffer out = wr_finish(&w);
    if (st.code) rb_free(out);
    free(why);
    free(claims);
    free(client);
    free(jwt);
    return future_rust_buffer(st.code ? (RustBuffer){ 0 } : out, &st);
}

EXPORT uint64_t FN(func_initialize_proximity)(RustBuffer jwt) { return presentation_metadata(rb_take_string(jwt, NULL)); }

/* The request JWT given itself or in a link's request parameter. */
EXPORT uint64_t FN(func_parse_presentation_offer)(RustBuffer blob) {
    char *text = rb_take_string(blob, NULL), *jwt = url_param(text, "request"), *uri = url_param(text, "request_uri");
    if (!jwt && uri) {
        RustCallStatus st = { 0 };
        request_error(&st, 2, "the request is passed by reference (request_uri), which the stand-in does not fetch");
        free(text);
        free(uri);
        return future_rust_buffer((RustBuffer){ 0 }, &st);
    }
    if (!jwt) jwt = strdup(text + strspn(text, " \t\r\n"));
    free(text);
    free(uri);
    return presentation_metadata(jwt);
}

/* A JSONPath of names and indexes ($.a.b, $['a'][0]) as its claim path, a JSON array (["a",0]);
 * NULL when path is not one. */
static char *claim_path(const char *path) {
    Writer w = { 0 };
    const char *p = path + 1;
    int ok = *path == '$';
    wr_raw(&w, "[", 1);
    for (int n = 0; ok && *p; n++) {
        const char *end;
        size_t len;
        if (n) wr_raw(&w, ",", 1);
        if (*p == '.' && (len = strcspn(p + 1, ".[")) > 0) {
            json_write_string(&w, p + 1, len);
            p += 1 + len;
        } else if (p[0] == '[' && (p[1] == '\'' || p[1] == '"') && (end = strchr(p + 2, p[1])) && end[1] == ']') {
            json_write_string(&w, p + 2, (size_t)(end - p - 2));
            p = end + 2;
        } else if (p[0] == '[' && (len = strspn(p + 1, "0123456789")) > 0 && p[1 + len] == ']') {
            wr_raw(&w, p + 1, len);
            p += len + 2;
        } else {
            ok = 0;
        }
    }
    wr_raw(&w, "]", 2);
    if (ok) return (char *)w.data;
    free(w.data);
    return NULL;
}

EXPORT RustBuffer FN(func_get_disclosure_path)(RustBuffer path, RustCallStatus *st) {
    char *text = rb_take_string(path, NULL), *claims = claim_path(text);
    RustBuffer out = claims ? rb_from_string(claims) : (RustBuffer){ 0 };
    if (!claims) status_panic(st, "\"%s\" is not a JSONPath of names and indexes", text);
    free(text);
    free(claims);
    return out;
}

static JsonSpan nth(JsonSpan array, long index) {
    JsonIter it;
    JsonSpan v;
    if (json_iter_open(&it, array.p, array.len, '['))
        while (json_iter_next(&it, NULL, &v) == 1)
            if (index-- == 0) return v;
    return (JsonSpan){ NULL, 0 };
}

/* The value at a claim path in the claims; p is NULL when there is none. */
static JsonSpan claim_at(const char *claims, const char *path) {
    JsonSpan at = { claims, strlen(claims) }, seg;
    JsonIter it;
    json_iter_open(&it, path, strlen(path), '[');
    while (at.p && json_iter_next(&it, NULL, &seg) == 1) {
        char *name = json_string(seg);
        at = name ? json_get(at.p, at.len, name) : nth(at, strtol(seg.p, NULL, 10));
        free(name);
    }
    return at;
}

/* A credential's format in a descriptor map: JSON, an SD-JWT or a JWT; NULL for others. */
static const char *format_of(const char *payload) {
    if (json_is(payload, strlen(payload), '{')) return "ldp_vc";
    if (strchr(payload, '~')) return "vc+sd-jwt";
    return strchr(payload, '.') ? "jwt_vc_json" : NULL;
}

/* VerifiableCredential */
typedef struct { int64_t id, identity; char *name, *metadata, *payload, *claims; } Vc;

static void vc_read(Reader *r, Vc *c) {
    c->id = rd_i64(r);
    c->identity = rd_i64(r);
    c->name = rd_string(r);
    c->metadata = rd_string(r);
    c->payload = rd_string(r);
}

static void vc_write(Writer *w, const Vc *c) {
    wr_i64(w, c->id);
    wr_i64(w, c->identity);
    wr_string(w, c->name);
    wr_string(w, c->metadata);
    wr_string(w, c->payload);
}

static void vc_free(Vc *c) {
    free(c->name);
    free(c->metadata);
    free(c->payload);
    free(c->claims);
}

/* The claims of a credential valid at the time t (when has_time), by its exp and nbf; else NULL. */
static char *claims_of(const char *payload, int has_time, int64_t t) {
    const char *format = payload ? format_of(payload) : NULL;
    char *claims = !format ? NULL : *format == 'l' ? strdup(payload) : jwt_claims(payload, NULL);
    JsonSpan exp = claims ? json_get(claims, strlen(claims), "exp") : (JsonSpan){ 0 };
    JsonSpan nbf = claims ? json_get(claims, strlen(claims), "nbf") : (JsonSpan){ 0 };
    if (has_time && ((exp.p && strtoll(exp.p, NULL, 10) < t) || (nbf.p && strtoll(nbf.p, NULL, 10) > t))) {
        free(claims);
        claims = NULL;
    }
    return claims;
}

/* Whether the claims hold every field (but optional ones) of the descriptor's constraints: 1 or 0,
 * -1 when a path does not parse. Writes each found path and its value to values. */
static int holds_fields(JsonSpan fields, const char *claims, Writer *values, int32_t *count, RustCallStatus *st) {
    JsonIter it, pit;
    JsonSpan f, p;
    if (!fields.p || !json_iter_open(&it, fields.p, fields.len, '[')) return 1;
    while (json_iter_next(&it, NULL, &f) == 1) {
        JsonSpan paths = json_get(f.p, f.len, "path"), optional = json_get(f.p, f.len, "optional");
        int found = 0;
        if (!paths.p || !json_iter_open(&pit, paths.p, paths.len, '[')) {
            status_api_parse_error(st, "invalid input descriptor", "a field has no path array");
            return -1;
        }
        while (!found && json_iter_next(&pit, NULL, &p) == 1) {
            char *path = json_string(p), *cp = path ? claim_path(path) : NULL;
            JsonSpan v = cp ? claim_at(claims, cp) : (JsonSpan){ 0 };
            if (!cp) fail(st, "invalid field path", str_printf("%.*s is not a JSONPath of names and indexes", (int)p.len, p.p));
            if ((found = v.p != NULL)) {
                char *text = *v.p == '"' ? json_string(v) : str_dup_len(v.p, v.len);
                wr_string(values, path);
                wr_string(values, text);
                (*count)++;
                free(text);
            }
            free(path);
            free(cp);
            if (st->code) return -1;
        }
        if (!found && !(optional.p && optional.len == 4 && !memcmp(optional.p, "true", 4))) return 0;
    }
    return 1;
}

/* The list of PresentableCredentials for an input descriptor: each credential that holds its fields. */
static int match_descriptor(JsonSpan d, const Vc *vcs, int32_t count, Writer *out, RustCallStatus *st) {
    char *id = json_string(json_get(d.p, d.len, "id"));
    JsonSpan constraints = json_get(d.p, d.len, "constraints");
    JsonSpan fields = constraints.p ? json_get(constraints.p, constraints.len, "fields") : constraints;
    Writer matches = { 0 };
    int32_t n = 0;
    if (!id) status_api_parse_error(st, "invalid input descriptor", "an input descriptor has no id");
    for (int32_t i = 0; id && i < count && !st->code; i++) {
        Writer values = { 0 };
        int32_t found = 0;
        if (vcs[i].claims && holds_fields(fields, vcs[i].claims, &values, &found, st) == 1) {
            char *quoted = jwt_quote(id);
            char *map = str_printf("{\"id\":%s,\"format\":\"%s\",\"path\":\"$\"}", quoted, format_of(vcs[i].payload));
            vc_write(&matches, &vcs[i]);
            wr_string(&matches, map);
            wr_i32(&matches, found);
            wr_raw(&matches, values.data, values.len);
            wr_string(&matches, id);
            n++;
            free(quoted);
            free(map);
        }
        free(values.data);
    }
    wr_i32(out, n);
    wr_raw(out, matches.data, matches.len);
    free(matches.data);
    free(id);
    return !st->code;
}

/* For each input descriptor of the definition, the credentials (valid at validAt, if given) that
 * hold its fields. */
EXPORT RustBuffer FN(func_get_matching_credentials_with_dif_pex)(RustBuffer definition, RustBuffer credentials, RustBuffer valid_at, RustCallStatus *st) {
    size_t len;
    char *pd = rb_take_string(definition, &len);
    JsonSpan descriptors = json_get(pd, len, "input_descriptors"), d;
    JsonIter it;
    Reader r = rd_open(credentials), t = rd_open(valid_at);
    int has_time = rd_i8(&t) == 1;
    int64_t valid_time = has_time ? rd_i64(&t) : 0;
    int32_t count = rd_i32(&r), n = 0;
    Vc *vcs = calloc(count > 0 ? (size_t)count : 1, sizeof *vcs);
    Writer lists = { 0 }, w = { 0 };
    for (int32_t i = 0; i < count && !r.failed; i++) {
        vc_read(&r, &vcs[i]);
        vcs[i].claims = claims_of(vcs[i].payload, has_time, valid_time);
    }
    if (!descriptors.p || !json_iter_open(&it, descriptors.p, descriptors.len, '['))
        status_api_parse_error(st, "invalid presentation definition", "the presentation definition has no input_descriptors");
    else
        while (!st->code && json_iter_next(&it, NULL, &d) == 1 && match_descriptor(d, vcs, count, &lists, st)) n++;
    if (!st->code) {
        wr_i32(&w, n);
        wr_raw(&w, lists.data, lists.len);
    }
    for (int32_t i = 0; i < count; i++) vc_free(&vcs[i]);
    free(vcs);
    free(lists.data);
    free(pd);
    rb_free(credentials);
    rb_free(valid_at);
    return wr_finish(&w);
}

/* PresentableCredential: its credential, descriptor map and response id, and of its values the
 * top-level claim that each matched path names (the first name after "$"). */
typedef struct { Vc vc; char *descriptor_map, *response_id, **names; int32_t n_names; } Presentable;

static void presentable_read(RustBuffer buf, Presentable *p) {
    Reader r = rd_open(buf);
    *p = (Presentable){ 0 };
    vc_read(&r, &p->vc);
    p->descriptor_map = rd_string(&r);
    for (int32_t n = rd_i32(&r); n > 0 && !r.failed; n--) {
        char *path = rd_string(&r), *cp = path ? claim_path(path) : NULL;
        p->names = realloc(p->names, ((size_t)p->n_names + 1) * sizeof *p->names);
        if (cp && (p->names[p->n_names] = json_string(nth((JsonSpan){ cp, strlen(cp) }, 0)))) p->n_names++;
        free(path);
        free(cp);
        free(rd_string(&r));
    }
    p->response_id = rd_string(&r);
    rb_free(buf);
}

static void presentable_free(Presentable *p) {
    vc_free(&p->vc);
    free(p->descriptor_map);
    free(p->response_id);
    for (int32_t i = 0; i < p->n_names; i++) free(p->names[i]);
    free(p->names);
}

/* The SD-JWT's issuer JWT and those of its disclosures ([salt, name, value]) whose name is one of
 * the presentable's names, each followed by '~'. */
static char *disclosed_part(const char *sd_jwt, const Presentable *p) {
    Writer w = { 0 };
    const char *part = strchr(sd_jwt, '~'), *last = strrchr(sd_jwt, '~');
    wr_raw(&w, sd_jwt, (size_t)(part - sd_jwt) + 1);
    for (const char *next; part < last; part = next) {
        size_t n;
        next = strchr(part + 1, '~');
        char *json = (char *)b64_decode(part + 1, (size_t)(next - part - 1), &n);
        char *name = json ? json_string(nth((JsonSpan){ json, n }, 1)) : NULL;
        for (int32_t i = 0; name && i < p->n_names; i++)
            if (!strcmp(name, p->names[i])) { wr_raw(&w, part + 1, (size_t)(next - part)); break; }
        free(json);
        free(name);
    }
    wr_raw(&w, "", 1);
    return (char *)w.data;
}

/* The vp_token that presents the credential to the request's verifier, signed through the
 * subject's signer over the request's nonce and client_id: the SD-JWT with the disclosures the
 * matched paths name and a key-binding JWT, or a JWT VP around a JWT or JSON credential. */
static char *vp_token(const char *request, const Presentable *p, int64_t subject, RustCallStatus *st) {
    const char *payload = p->vc.payload;
    size_t len = strlen(request);
    char *nonce = json_string(json_get(request, len, "nonce")), *client = json_string(json_get(request, len, "client_id"));
    const char *format = payload ? format_of(payload) : NULL;
    int64_t signer = 0;
    char *alg = NULL, *token = NULL;
    if (!nonce || !client) status_api_parse_error(st, "invalid authorization request", "the request has no nonce or no client_id");
    else if (!format) status_api_parse_error(st, "unsupported credential", "the stand-in presents SD-JWT, JWT and JSON credentials");
    else if ((signer = secure_subject_signer(subject, st)) && (alg = signer_text(signer, NS_ALG, st))) {
        char *n = jwt_quote(nonce), *aud = jwt_quote(client), *a = jwt_quote(alg), *header, *claims, *presented = NULL;
        long long now = (long long)time(NULL);
        if (*format == 'v') {
            uint8_t digest[32];
            presented = disclosed_part(payload, p);
            sha256((const uint8_t *)presented, strlen(presented), digest);
            char *hash = b64url_encode(digest, 32);
            header = str_printf("{\"alg\":%s,\"typ\":\"kb+jwt\"}", a);
            claims = str_printf("{\"iat\":%lld,\"aud\":%s,\"nonce\":%s,\"sd_hash\":\"%s\"}", now, aud, n, hash);
            free(hash);
        } else {
            char *credential = *format == 'l' ? strdup(payload) : jwt_quote(payload);
            header = str_printf("{\"alg\":%s,\"typ\":\"JWT\"}", a);
            claims = str_printf("{\"iat\":%lld,\"aud\":%s,\"nonce\":%s,\"vp\":{\"type\":[\"VerifiablePresentation\"],"
                                "\"verifiableCredential\":[%s]}}", now, aud, n, credential);
            free(credential);
        }
        char *jws = jws_sign_signer(signer, header, claims, st);
        token = jws && presented ? str_printf("%s%s", presented, jws) : jws;
        if (token != jws) free(jws);
        free(n); free(aud); free(a); free(header); free(claims); free(presented);
    }
    free(nonce);
    free(client);
    free(alg);
    return token;
}

/* mdocGeneratedNonce only enters an mdoc's session transcript; the stand-in presents no mdoc. */
EXPORT uint64_t FN(func_get_dif_pex_vp_token)(RustBuffer authorization_request, RustBuffer credential, int64_t subject, RustBuffer mdoc_nonce) {
    RustCallStatus st = { 0 };
    char *request = rb_take_string(authorization_request, NULL), *token;
    Presentable p;
    presentable_read(credential, &p);
    token = vp_token(request, &p, subject, &st);
    RustBuffer out = token ? rb_from_string(token) : (RustBuffer){ 0 };
    presentable_free(&p);
    free(request);
    free(token);
    rb_free(mdoc_nonce);
    obj_release(subject);
    return future_rust_buffer(out, &st);
}

/* The authorization response sent over the proximity link: the vp_token, the presentation
 * submission with the credential's descriptor map, and the request's state, as JSON bytes. */
EXPORT RustBuffer FN(func_present_credential_with_proximity)(RustBuffer authorization_request, RustBuffer credential, int64_t subject, RustCallStatus *st) {
    size_t len;
    char *request = rb_take_string(authorization_request, &len), *token;
    Presentable p;
    presentable_read(credential, &p);
    JsonSpan definition = json_get(request, len, "presentation_definition"), state = json_get(request, len, "state");
    JsonSpan definition_id = definition.p ? json_get(definition.p, definition.len, "id") : definition;
    Writer w = { 0 };
    if (!p.descriptor_map || !json_is(p.descriptor_map, strlen(p.descriptor_map), '{'))
        status_api_parse_error(st, "invalid descriptor map", "the credential's descriptor map is not a JSON object");
    else if ((token = vp_token(request, &p, subject, st))) {
        char *t = jwt_quote(token), *id = jwt_quote(p.response_id ? p.response_id : "");
        char *response = str_printf("{\"vp_token\":%s,\"presentation_submission\":{\"id\":%s,\"definition_id\":%.*s,"
                                    "\"descriptor_map\":[%s]}%s%.*s}", t, id, definition_id.p ? (int)definition_id.len : 4,
                                    definition_id.p ? definition_id.p : "null", p.descriptor_map, state.p ? ",\"state\":" : "",
                                    (int)state.len, state.p ? state.p : "");
        wr_bytes(&w, (const uint8_t *)response, strlen(response));
        free(t); free(id); free(response); free(token);
    }
    presentable_free(&p);
    free(request);
    obj_release(subject);
    return wr_finish(&w);
}

/* The response as a compact JWE for the verifier's key: its header names the metadata's
 * authorization_encrypted_response_alg/enc (ECDH-ES, A256GCM by default) with apu the
 * mdocGeneratedNonce and apv the nonce; the stand-in carries the response's JSON in the
 * ciphertext part unencrypted, base64url. */
EXPORT RustBuffer FN(func_encrypt_submission)(RustBuffer vp_token_json, RustBuffer submission, RustBuffer mdoc_nonce, RustBuffer nonce, RustBuffer state,
                                              RustBuffer metadata, RustCallStatus *st) {
    size_t meta_len, nonce_len;
    char *vp = rb_take_string(vp_token_json, NULL), *sub = rb_take_string(submission, NULL);
    char *generated_nonce = rb_take_string(mdoc_nonce, NULL), *s = lowered_optional_string(state), *meta = rb_take_string(metadata, &meta_len);
    uint8_t *n = lowered_bytes(nonce, &nonce_len);
    JsonSpan alg = json_get(meta, meta_len, "authorization_encrypted_response_alg");
    JsonSpan enc = json_get(meta, meta_len, "authorization_encrypted_response_enc");
    int alg_ok = alg.p && *alg.p == '"', enc_ok = enc.p && *enc.p == '"';
    char *apu = b64url_encode((const uint8_t *)generated_nonce, strlen(generated_nonce)), *apv = b64url_encode(n, n ? nonce_len : 0);
    char *quoted = s ? jwt_quote(s) : NULL;
    char *header = str_printf("{\"alg\":%.*s,\"enc\":%.*s,\"apu\":\"%s\",\"apv\":\"%s\"}", alg_ok ? (int)alg.len : 9,
                              alg_ok ? alg.p : "\"ECDH-ES\"", enc_ok ? (int)enc.len : 9, enc_ok ? enc.p : "\"A256GCM\"", apu, apv);
    char *plain = str_printf("{\"vp_token\":%s,\"presentation_submission\":%s%s%s}", vp, sub, s ? ",\"state\":" : "", s ? quoted : "");
    char *h = b64url_encode((const uint8_t *)header, strlen(header)), *c = b64url_encode((const uint8_t *)plain, strlen(plain));
    char *jwe = str_printf("%s...%s.", h, c);
    RustBuffer out = rb_from_string(jwe);
    (void)st;
    free(vp); free(sub); free(generated_nonce); free(s); free(meta); free(n);
    free(apu); free(apv); free(quoted); free(header); free(plain); free(h); free(c); free(jwe);
    return out;
}
