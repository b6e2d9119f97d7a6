/*
 * Stand-in for the wallet's native core: backups. createBackup splits a file into XOR shares and
 * reconstruct joins them; FrostBackup records go to JSON text and back; OidcSettings keeps its
 * arguments; Backuper talks to a backup server kept in memory, keyed by base URL and email, which
 * serves a blob only for the access token of the account's verification.
 */
#include "signing.h"

#include <pthread.h>
#include <stdlib.h>
#include <string.h>

/* BackupException tags, as FfiConverterTypeBackupError reads them. */
enum { SPLIT_FILE_FAILED = 3, SERIALIZATION_FAILED = 4, RESTORE_FAILED = 6 };

static void backup_error(RustCallStatus *st, int32_t variant, const char *message) {
    Writer w = { 0 };
    wr_i32(&w, variant);
    wr_string(&w, message);
    status_error(st, &w);
}

/* FrostBackup: Split and PassphraseSplit are both an identifier and a package. */
typedef struct { uint8_t *id, *pkg; size_t id_len, pkg_len; } Pair;
typedef struct { Pair *splits; size_t n_splits; Pair pass; uint8_t *pub; size_t pub_len; } FrostBackup;

static void frost_free(FrostBackup *f) {
    for (size_t i = 0; i < f->n_splits; i++) { free(f->splits[i].id); free(f->splits[i].pkg); }
    free(f->splits);
    free(f->pass.id);
    free(f->pass.pkg);
    free(f->pub);
}

static void pair_read(Reader *r, Pair *p) {
    p->id = rd_bytes(r, &p->id_len);
    p->pkg = rd_bytes(r, &p->pkg_len);
}

/* Reads a FrostBackup in converter order; 0 when the bytes do not decode. */
static int frost_read(Reader *r, FrostBackup *f) {
    int32_t n = rd_i32(r);
    if (n < 0 || (size_t)n > r->len / 8) return 0; /* each split takes at least 8 bytes */
    f->splits = calloc((size_t)n + 1, sizeof *f->splits);
    for (f->n_splits = 0; f->n_splits < (size_t)n && !r->failed; f->n_splits++) pair_read(r, &f->splits[f->n_splits]);
    pair_read(r, &f->pass);
    f->pub = rd_bytes(r, &f->pub_len);
    return !r->failed && r->pos == r->len;
}

/* Shares: a 4-byte header (index, count, big-endian) then the payload; all payloads XOR to the file. */
static uint64_t mix(uint64_t x) {
    x += 0x9e3779b97f4a7c15ULL;
    x = (x ^ (x >> 30)) * 0xbf58476d1ce4e5b9ULL;
    x = (x ^ (x >> 27)) * 0x94d049bb133111ebULL;
    return x ^ (x >> 31);
}

static uint64_t digest(const uint8_t *data, size_t len) {
    uint64_t h = 0xcbf29ce484222325ULL; /* FNV-1a */
    for (size_t i = 0; i < len; i++) h = (h ^ data[i]) * 0x100000001b3ULL;
    return h;
}

static void wr_share(Writer *w, uint16_t index, uint16_t count, const uint8_t *payload, size_t len) {
    wr_i32(w, (int32_t)(len + 4));
    wr_i16(w, (int16_t)index);
    wr_i16(w, (int16_t)count);
    wr_raw(w, payload, len);
}

/* withFrost is only checked to decode: the Backup record holds nothing but the shares. */
EXPORT RustBuffer FN(func_create_backup)(RustBuffer file, uint16_t number_of_shares, RustBuffer with_frost, RustCallStatus *st) {
    Reader fr = rd_open(file), wf = rd_open(with_frost);
    size_t len;
    uint8_t *data = rd_bytes(&fr, &len);
    FrostBackup frost = { 0 };
    int frost_ok = rd_i8(&wf) == 0 ? !wf.failed && wf.pos == wf.len : frost_read(&wf, &frost);
    frost_free(&frost);
    rb_free(file);
    rb_free(with_frost);
    RustBuffer out = { 0 };
    if (!data) status_panic(st, "file does not decode as bytes");
    else if (!frost_ok) backup_error(st, SERIALIZATION_FAILED, "withFrost does not decode as an optional FrostBackup");
    else if (number_of_shares == 0) backup_error(st, SPLIT_FILE_FAILED, "numberOfShares is 0: a file needs at least one share");
    else {
        Writer w = { 0 };
        uint8_t *pad = malloc(len + 1);
        uint64_t seed = digest(data, len);
        wr_i32(&w, number_of_shares);
        for (uint16_t i = 0; i + 1 < number_of_shares; i++) {
            uint64_t share_seed = mix(seed ^ i);
            for (size_t j = 0; j < len; j++) {
                pad[j] = (uint8_t)mix(share_seed + j);
                data[j] ^= pad[j];
            }
            wr_share(&w, i, number_of_shares, pad, len);
        }
        wr_share(&w, number_of_shares - 1, number_of_shares, data, len);
        free(pad);
        out = wr_finish(&w);
    }
    free(data);
    return out;
}

static uint16_t share_u16(const uint8_t *share, size_t at) { return (uint16_t)(share[at] << 8 | share[at + 1]); }

/* Why the shares cannot be joined, or NULL when they can. */
static char *shares_problem(uint8_t **shares, size_t *lens, size_t n) {
    if (n == 0) return str_printf("no shares given");
    for (size_t i = 0; i < n; i++) {
        if (lens[i] < 4) return str_printf("share %zu has %zu bytes, fewer than its 4-byte header", i, lens[i]);
        if (lens[i] != lens[0]) return str_printf("share %zu has %zu bytes but share 0 has %zu", i, lens[i], lens[0]);
        if (share_u16(shares[i], 2) != share_u16(shares[0], 2))
            return str_printf("share %zu is one of %u but share 0 is one of %u", i, share_u16(shares[i], 2), share_u16(shares[0], 2));
    }
    size_t count = share_u16(shares[0], 2);
    if (n != count) return str_printf("%zu shares given but the backup has %zu", n, count);
    uint8_t *seen = calloc(count, 1);
    char *problem = NULL;
    for (size_t i = 0; i < n && !problem; i++) {
        uint16_t index = share_u16(shares[i], 0);
        if (index >= count) problem = str_printf("share %zu has index %u, outside 0..%zu", i, index, count - 1);
        else if (seen[index]++) problem = str_printf("share index %u is given twice", index);
    }
    free(seen);
    return problem;
}

EXPORT RustBuffer FN(func_reconstruct)(RustBuffer shares_buf, RustCallStatus *st) {
    Reader r = rd_open(shares_buf);
    int32_t n = rd_i32(&r);
    size_t count = n > 0 && (size_t)n <= r.len / 4 ? (size_t)n : 0;
    uint8_t **shares = calloc(count + 1, sizeof *shares);
    size_t *lens = calloc(count + 1, sizeof *lens);
    for (size_t i = 0; i < count; i++) shares[i] = rd_bytes(&r, &lens[i]);
    int decoded = !r.failed && r.pos == r.len && n >= 0 && (size_t)n == count;
    rb_free(shares_buf);
    RustBuffer out = { 0 };
    char *problem = decoded ? shares_problem(shares, lens, count) : str_printf("the shares do not decode as a list of byte arrays");
    if (problem) backup_error(st, RESTORE_FAILED, problem);
    else {
        size_t len = lens[0] - 4;
        uint8_t *file = calloc(len + 1, 1);
        for (size_t i = 0; i < count; i++)
            for (size_t j = 0; j < len; j++) file[j] ^= shares[i][4 + j];
        Writer w = { 0 };
        wr_bytes(&w, file, len);
        out = wr_finish(&w);
        free(file);
    }
    free(problem);
    for (size_t i = 0; i < count; i++) free(shares[i]);
    free(shares);
    free(lens);
    return out;
}

/* FrostBackup as JSON, byte fields base64url, field names as the record serializes them. */
static void wr_text(Writer *w, const char *text) { wr_raw(w, text, strlen(text)); }

static void json_bytes(Writer *w, const char *key, const uint8_t *data, size_t len) {
    char *b64 = b64url_encode(data, len);
    char *field = str_printf("\"%s\":\"%s\"", key, b64);
    wr_text(w, field);
    free(field);
    free(b64);
}

static void json_pair(Writer *w, const Pair *p, const char *pkg_key) {
    wr_text(w, "{");
    json_bytes(w, "identifier", p->id, p->id_len);
    wr_text(w, ",");
    json_bytes(w, pkg_key, p->pkg, p->pkg_len);
    wr_text(w, "}");
}

EXPORT RustBuffer FN(func_serialize_frost_backup)(RustBuffer frost_buf, RustCallStatus *st) {
    Reader r = rd_open(frost_buf);
    FrostBackup f = { 0 };
    int ok = frost_read(&r, &f);
    rb_free(frost_buf);
    RustBuffer out = { 0 };
    if (!ok) status_panic(st, "frostBackup does not decode as a FrostBackup");
    else {
        Writer w = { 0 };
        wr_text(&w, "{\"splits\":[");
        for (size_t i = 0; i < f.n_splits; i++) {
            if (i) wr_text(&w, ",");
            json_pair(&w, &f.splits[i], "package");
        }
        wr_text(&w, "],\"passphrase_split\":");
        json_pair(&w, &f.pass, "encrypted_package");
        wr_text(&w, ",");
        json_bytes(&w, "pub_key_package", f.pub, f.pub_len);
        wr_text(&w, "}");
        RustBuffer text = wr_finish(&w);
        Writer opt = { 0 };
        wr_i8(&opt, 1);
        wr_bytes(&opt, text.data, (size_t)text.len);
        rb_free(text);
        out = wr_finish(&opt);
    }
    frost_free(&f);
    return out;
}

/* A small JSON reader for exactly the shape above (keys in any order, strings without escapes). */
typedef struct { const char *s; size_t len, pos; } Json;

static void json_space(Json *j) {
    while (j->pos < j->len && memchr(" \t\r\n", j->s[j->pos], 4)) j->pos++;
}

static int json_char(Json *j, char c) {
    json_space(j);
    if (j->pos < j->len && j->s[j->pos] == c) { j->pos++; return 1; }
    return 0;
}

static const char *json_plain_string(Json *j, size_t *len) {
    if (!json_char(j, '"')) return NULL;
    const char *start = j->s + j->pos;
    while (j->pos < j->len && j->s[j->pos] != '"' && j->s[j->pos] != '\\') j->pos++;
    if (j->pos == j->len || j->s[j->pos] != '"') return NULL;
    *len = (size_t)(j->s + j->pos++ - start);
    return start;
}

/* A base64 string into *out, which must still be empty. */
static int json_b64(Json *j, uint8_t **out, size_t *out_len) {
    size_t len;
    const char *text = json_plain_string(j, &len);
    if (!text || *out) return 0;
    *out = b64_decode(text, len, out_len);
    return *out != NULL;
}

static int key_is(const char *key, size_t len, const char *name) { return strlen(name) == len && !memcmp(key, name, len); }

/* An object whose fields each go to field(); 0 when it does not parse. */
static int json_object(Json *j, int (*field)(Json *, const char *, size_t, void *), void *ctx) {
    if (!json_char(j, '{')) return 0;
    if (json_char(j, '}')) return 1;
    do {
        size_t len;
        const char *key = json_plain_string(j, &len);
        if (!key || !json_char(j, ':') || !field(j, key, len, ctx)) return 0;
    } while (json_char(j, ','));
    return json_char(j, '}');
}

typedef struct { Pair *pair; const char *pkg_key; } PairCtx;

static int pair_field(Json *j, const char *key, size_t len, void *ctx) {
    PairCtx *c = ctx;
    if (key_is(key, len, "identifier")) return json_b64(j, &c->pair->id, &c->pair->id_len);
    if (key_is(key, len, c->pkg_key)) return json_b64(j, &c->pair->pkg, &c->pair->pkg_len);
    return 0;
}

static int json_pair_read(Json *j, Pair *p, const char *pkg_key) {
    PairCtx c = { p, pkg_key };
    return json_object(j, pair_field, &c) && p->id && p->pkg;
}

static int json_splits(Json *j, FrostBackup *f) {
    if (f->splits || !json_char(j, '[')) return 0;
    f->splits = calloc(1, sizeof *f->splits);
    if (json_char(j, ']')) return 1;
    do {
        f->splits = realloc(f->splits, (f->n_splits + 1) * sizeof *f->splits);
        memset(&f->splits[f->n_splits], 0, sizeof *f->splits);
        if (!json_pair_read(j, &f->splits[f->n_splits++], "package")) return 0;
    } while (json_char(j, ','));
    return json_char(j, ']');
}

static int frost_field(Json *j, const char *key, size_t len, void *ctx) {
    FrostBackup *f = ctx;
    if (key_is(key, len, "splits")) return json_splits(j, f);
    if (key_is(key, len, "passphrase_split")) return !f->pass.id && json_pair_read(j, &f->pass, "encrypted_package");
    if (key_is(key, len, "pub_key_package")) return json_b64(j, &f->pub, &f->pub_len);
    return 0;
}

EXPORT RustBuffer FN(func_deserialize_frost_backup)(RustBuffer text_buf, RustCallStatus *st) {
    size_t len;
    char *text = rb_take_string(text_buf, &len);
    Json j = { text, len, 0 };
    FrostBackup f = { 0 };
    int ok = json_object(&j, frost_field, &f) && f.splits && f.pass.id && f.pub;
    json_space(&j);
    ok = ok && j.pos == j.len;
    Writer w = { 0 };
    wr_i8(&w, ok ? 1 : 0);
    if (ok) {
        wr_i32(&w, (int32_t)f.n_splits);
        for (size_t i = 0; i < f.n_splits; i++) {
            wr_bytes(&w, f.splits[i].id, f.splits[i].id_len);
            wr_bytes(&w, f.splits[i].pkg, f.splits[i].pkg_len);
        }
        wr_bytes(&w, f.pass.id, f.pass.id_len);
        wr_bytes(&w, f.pass.pkg, f.pass.pkg_len);
        wr_bytes(&w, f.pub, f.pub_len);
    }
    frost_free(&f);
    free(text);
    return wr_finish(&w);
}

static void oidc_drop(void *data) {
    OidcSettings *o = data;
    free(o->redirect_url);
    free(o->client_id);
    free(o->client_secret);
    free(o);
}

OBJECT_CLONE_FREE(oidcsettings)

EXPORT int64_t FN(constructor_oidcsettings_new)(RustBuffer redirect_url, RustBuffer client_id, RustBuffer client_secret, RustCallStatus *st) {
    Reader r = rd_open(client_secret);
    int8_t some = rd_i8(&r);
    char *secret = some == 1 ? rd_string(&r) : NULL;
    int ok = !r.failed && r.pos == r.len && (some == 0 || some == 1);
    rb_free(client_secret);
    OidcSettings *o = calloc(1, sizeof *o);
    o->redirect_url = rb_take_string(redirect_url, NULL);
    o->client_id = rb_take_string(client_id, NULL);
    o->client_secret = secret;
    if (ok) return obj_new("oidcsettings", o, oidc_drop);
    oidc_drop(o);
    status_panic(st, "clientSecret does not decode as an optional string");
    return 0;
}

/* The backup server: one account per base URL and email, with its blob and pending code. */
typedef struct Account { struct Account *next; char *base_url, *email, *blob, *code; } Account;
static Account *accounts;
static pthread_mutex_t accounts_lock = PTHREAD_MUTEX_INITIALIZER;

/* Call with accounts_lock held. */
static Account *account_at(const char *base_url, const char *email) {
    Account *a = accounts;
    while (a && (strcmp(a->base_url, base_url) || strcmp(a->email, email))) a = a->next;
    if (!a) {
        a = calloc(1, sizeof *a);
        a->base_url = str_dup_len(base_url, strlen(base_url));
        a->email = str_dup_len(email, strlen(email));
        a->next = accounts;
        accounts = a;
    }
    return a;
}

/* Codes and tokens are computed from what identifies the account. */
static char *verification_code(const char *email) {
    uint32_t h = 0x811c9dc5u; /* FNV-1a */
    for (const char *c = email; *c; c++) h = (h ^ (uint8_t)*c) * 16777619u;
    return str_printf("%06u", h % 1000000u);
}

static char *access_token(const char *base_url, const char *email) {
    char *who = str_printf("%s\n%s", base_url, email);
    uint64_t h = digest((const uint8_t *)who, strlen(who));
    free(who);
    uint8_t bytes[8];
    for (int i = 0; i < 8; i++) bytes[i] = (uint8_t)(h >> (56 - 8 * i));
    return b64url_encode(bytes, sizeof bytes);
}

typedef struct { int64_t oidc; char *base_url, *email, *token; } Backuper;

static void backuper_drop(void *data) {
    Backuper *b = data;
    RustCallStatus ignored = { 0 };
    if (b->oidc) obj_free(b->oidc, &ignored);
    rb_free(ignored.error_buf);
    free(b->base_url);
    free(b->email);
    free(b->token);
    free(b);
}

OBJECT_CLONE_FREE(backuper)

static int64_t backuper_new(char *token, int64_t oidc, RustBuffer base_url, RustBuffer email, RustCallStatus *st) {
    Backuper *b = calloc(1, sizeof *b);
    b->token = token;
    b->base_url = rb_take_string(base_url, NULL);
    b->email = rb_take_string(email, NULL);
    b->oidc = oidc;
    if (obj_get(oidc, "oidcsettings", st)) return obj_new("backuper", b, backuper_drop);
    b->oidc = 0; /* not an object to free */
    backuper_drop(b);
    return 0;
}

EXPORT int64_t FN(constructor_backuper_new)(int64_t oidc, RustBuffer base_url, RustBuffer email, RustCallStatus *st) {
    return backuper_new(NULL, oidc, base_url, email, st);
}

EXPORT int64_t FN(constructor_backuper_with_token)(RustBuffer token, int64_t oidc, RustBuffer base_url, RustBuffer email, RustCallStatus *st) {
    return backuper_new(rb_take_string(token, NULL), oidc, base_url, email, st);
}

/* ApiException.Backend(BackendException.BackupApiException(BackupApiError(title, detail, status))). */
static void api_error(RustCallStatus *st, uint16_t status, const char *title, char *detail) {
    Writer w = { 0 };
    wr_i32(&w, 5);
    wr_i32(&w, 1);
    wr_string(&w, title);
    wr_i8(&w, 1);
    wr_string(&w, detail);
    wr_i16(&w, (int16_t)status);
    status_error(st, &w);
    free(detail);
}

/* One server request on the backuper's account; a text answer goes in *answer, a failure in st. */
typedef void (*Request)(Backuper *b, Account *a, const char *arg, char **answer, RustCallStatus *st);

/* A blob request is answered only for the token that the account's verification gives. */
static int token_refused(Backuper *b, RustCallStatus *st) {
    char *token = access_token(b->base_url, b->email);
    int refused = !b->token || strcmp(b->token, token);
    free(token);
    if (refused) api_error(st, 401, "Unauthorized", str_printf("no valid access token for %s at %s", b->email, b->base_url));
    return refused;
}

static void store_blob(Backuper *b, Account *a, const char *blob, char **answer, RustCallStatus *st) {
    if (token_refused(b, st)) return;
    free(a->blob);
    a->blob = str_dup_len(blob, strlen(blob));
}

static void read_blob(Backuper *b, Account *a, const char *arg, char **answer, RustCallStatus *st) {
    if (token_refused(b, st)) return;
    if (a->blob) *answer = str_dup_len(a->blob, strlen(a->blob));
    else api_error(st, 404, "Not Found", str_printf("no backup for %s at %s", b->email, b->base_url));
}

static void drop_blob(Backuper *b, Account *a, const char *arg, char **answer, RustCallStatus *st) {
    if (token_refused(b, st)) return;
    if (!a->blob) api_error(st, 404, "Not Found", str_printf("no backup to delete for %s at %s", b->email, b->base_url));
    free(a->blob);
    a->blob = NULL;
}

static void send_code(Backuper *b, Account *a, const char *arg, char **answer, RustCallStatus *st) {
    free(a->code);
    a->code = verification_code(b->email);
}

static void check_code(Backuper *b, Account *a, const char *code, char **answer, RustCallStatus *st) {
    if (!a->code) { api_error(st, 400, "Bad Request", str_printf("no verification was started for %s", b->email)); return; }
    if (strcmp(a->code, code)) { api_error(st, 401, "Unauthorized", str_printf("verification code %s does not match", code)); return; }
    free(a->code);
    a->code = NULL;
    free(b->token);
    b->token = access_token(b->base_url, b->email);
}

static void read_token(Backuper *b, Account *a, const char *arg, char **answer, RustCallStatus *st) {
    if (b->token) { *answer = str_dup_len(b->token, strlen(b->token)); return; }
    Writer w = { 0 };
    wr_i32(&w, 4); /* BackendException.TokenException */
    wr_string(&w, "no access token yet: start and finalize the user's verification first");
    status_error(st, &w);
}

/* Runs request for the backuper handle, which the call takes over, and gives back its future. */
static uint64_t backuper_call(int64_t handle, char *arg, Request request, int returns_text) {
    RustCallStatus st = { 0 };
    char *answer = NULL;
    Backuper *b = obj_get(handle, "backuper", &st);
    if (b) {
        pthread_mutex_lock(&accounts_lock);
        request(b, account_at(b->base_url, b->email), arg ? arg : "", &answer, &st);
        pthread_mutex_unlock(&accounts_lock);
        obj_free(handle, &st);
    }
    free(arg);
    if (!returns_text) return future_void(&st);
    RustBuffer out = rb_from_string(answer ? answer : "");
    free(answer);
    return future_rust_buffer(out, &st);
}

EXPORT uint64_t FN(method_backuper_create_backup)(int64_t h, RustBuffer blob) {
    return backuper_call(h, rb_take_string(blob, NULL), store_blob, 0);
}
EXPORT uint64_t FN(method_backuper_get_backup)(int64_t h) { return backuper_call(h, NULL, read_blob, 1); }
EXPORT uint64_t FN(method_backuper_delete_backup)(int64_t h) { return backuper_call(h, NULL, drop_blob, 0); }
EXPORT uint64_t FN(method_backuper_verify_user_start)(int64_t h) { return backuper_call(h, NULL, send_code, 0); }
EXPORT uint64_t FN(method_backuper_verify_user_finalize)(int64_t h, RustBuffer code) {
    return backuper_call(h, rb_take_string(code, NULL), check_code, 0);
}
EXPORT uint64_t FN(method_backuper_get_token)(int64_t h) { return backuper_call(h, NULL, read_token, 1); }
