/*
 * Stand-in for the wallet's native core: buffers, call status, futures, object handles and the
 * callback vtables that every part of the stand-in shares. See core.h.
 */
#include "core.h"

#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

RustBuffer rb_alloc(size_t len) {
    RustBuffer b = { (int64_t)len, (int64_t)len, len ? calloc(1, len) : NULL };
    return b;
}

void rb_free(RustBuffer buf) { free(buf.data); }

char *rb_take_string(RustBuffer buf, size_t *len) {
    char *s = str_dup_len((const char *)buf.data, (size_t)buf.len);
    if (len) *len = (size_t)buf.len;
    rb_free(buf);
    return s;
}

RustBuffer rb_from_bytes(const uint8_t *data, size_t len) {
    RustBuffer b = rb_alloc(len);
    if (len) memcpy(b.data, data, len);
    return b;
}

RustBuffer rb_from_string(const char *text) { return rb_from_bytes((const uint8_t *)text, strlen(text)); }

/* rustbuffer functions the bindings declare */
EXPORT RustBuffer ffi_kapun_wallet_rust_rustbuffer_alloc(int64_t size, RustCallStatus *st) {
    if (size < 0) { status_panic(st, "negative buffer size %lld", (long long)size); return rb_alloc(0); }
    return rb_alloc((size_t)size);
}
EXPORT RustBuffer ffi_kapun_wallet_rust_rustbuffer_from_bytes(ForeignBytes bytes, RustCallStatus *st) {
    (void)st;
    return rb_from_bytes(bytes.data, bytes.len > 0 ? (size_t)bytes.len : 0);
}
EXPORT void ffi_kapun_wallet_rust_rustbuffer_free(RustBuffer buf, RustCallStatus *st) { (void)st; rb_free(buf); }
EXPORT RustBuffer ffi_kapun_wallet_rust_rustbuffer_reserve(RustBuffer buf, int64_t additional, RustCallStatus *st) {
    if (additional < 0) { status_panic(st, "negative reserve %lld", (long long)additional); return buf; }
    buf.data = realloc(buf.data, (size_t)(buf.capacity + additional));
    buf.capacity += additional;
    return buf;
}

Reader rd_open(RustBuffer buf) { Reader r = { buf.data, (size_t)buf.len, 0, 0 }; return r; }

static const uint8_t *rd_take(Reader *r, size_t n) {
    if (r->failed || r->len - r->pos < n) { r->failed = 1; return NULL; }
    const uint8_t *p = r->p + r->pos;
    r->pos += n;
    return p;
}

static uint64_t rd_be(Reader *r, size_t n) {
    const uint8_t *p = rd_take(r, n);
    uint64_t v = 0;
    for (size_t i = 0; p && i < n; i++) v = (v << 8) | p[i];
    return v;
}

int8_t rd_i8(Reader *r) { return (int8_t)rd_be(r, 1); }
int16_t rd_i16(Reader *r) { return (int16_t)rd_be(r, 2); }
int32_t rd_i32(Reader *r) { return (int32_t)rd_be(r, 4); }
int64_t rd_i64(Reader *r) { return (int64_t)rd_be(r, 8); }

uint8_t *rd_bytes(Reader *r, size_t *len) {
    int32_t n = rd_i32(r);
    const uint8_t *p = n >= 0 ? rd_take(r, (size_t)n) : NULL;
    if (!p) { r->failed = 1; *len = 0; return NULL; }
    uint8_t *out = malloc((size_t)n + 1);
    memcpy(out, p, (size_t)n);
    out[n] = 0;
    *len = (size_t)n;
    return out;
}

char *rd_string(Reader *r) { size_t n; return (char *)rd_bytes(r, &n); }

void wr_raw(Writer *w, const void *data, size_t len) {
    if (w->len + len > w->cap) {
        w->cap = (w->len + len) * 2 + 16;
        w->data = realloc(w->data, w->cap);
    }
    if (len) memcpy(w->data + w->len, data, len);
    w->len += len;
}

static void wr_be(Writer *w, uint64_t v, size_t n) {
    uint8_t b[8];
    for (size_t i = 0; i < n; i++) b[i] = (uint8_t)(v >> (8 * (n - 1 - i)));
    wr_raw(w, b, n);
}

void wr_i8(Writer *w, int8_t v) { wr_be(w, (uint8_t)v, 1); }
void wr_i16(Writer *w, int16_t v) { wr_be(w, (uint16_t)v, 2); }
void wr_i32(Writer *w, int32_t v) { wr_be(w, (uint32_t)v, 4); }
void wr_i64(Writer *w, int64_t v) { wr_be(w, (uint64_t)v, 8); }
void wr_bytes(Writer *w, const uint8_t *data, size_t len) { wr_i32(w, (int32_t)len); wr_raw(w, data, len); }
void wr_string(Writer *w, const char *text) { wr_bytes(w, (const uint8_t *)text, strlen(text)); }

RustBuffer wr_finish(Writer *w) {
    RustBuffer b = { (int64_t)w->len, (int64_t)w->len, w->len ? w->data : NULL };
    if (!w->len) free(w->data);
    w->data = NULL;
    w->len = w->cap = 0;
    return b;
}

void status_error(RustCallStatus *st, Writer *serialized_error) {
    st->code = 1;
    st->error_buf = wr_finish(serialized_error);
}

void status_panic(RustCallStatus *st, const char *fmt, ...) {
    char msg[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    st->code = 2;
    st->error_buf = rb_from_string(msg);
}

void status_api_parse_error(RustCallStatus *st, const char *reason, const char *detail) {
    Writer w = { 0 };
    wr_i32(&w, 1);          /* ApiException.Generic */
    wr_i32(&w, 3);          /* GenericException.Parse */
    wr_string(&w, reason);
    wr_i32(&w, 1);          /* InnerException.Anyhow */
    wr_string(&w, detail);
    status_error(st, &w);
}

/* Futures */
typedef struct { RustBuffer result; RustCallStatus status; } Future;

static uint64_t future_new(RustBuffer result, const RustCallStatus *st) {
    Future *f = calloc(1, sizeof *f);
    f->result = result;
    if (st) f->status = *st;
    return (uint64_t)(uintptr_t)f;
}

uint64_t future_rust_buffer(RustBuffer result, const RustCallStatus *st) { return future_new(result, st); }
uint64_t future_void(const RustCallStatus *st) { RustBuffer none = { 0 }; return future_new(none, st); }

static Future *future_at(uint64_t handle) { return (Future *)(uintptr_t)handle; }

static void future_complete(uint64_t handle, RustCallStatus *st) {
    Future *f = future_at(handle);
    *st = f->status;
    f->status.error_buf.data = NULL; /* handed over with the status */
}

#define FUTURE_FNS(suffix, type, value) \
    EXPORT void ffi_kapun_wallet_rust_rust_future_poll_##suffix(uint64_t h, ContinuationCallback cb, uint64_t data) { (void)h; cb(data, 0); } \
    EXPORT void ffi_kapun_wallet_rust_rust_future_cancel_##suffix(uint64_t h) { (void)h; } \
    EXPORT void ffi_kapun_wallet_rust_rust_future_free_##suffix(uint64_t h) { Future *f = future_at(h); rb_free(f->status.error_buf); free(f); } \
    EXPORT type ffi_kapun_wallet_rust_rust_future_complete_##suffix(uint64_t h, RustCallStatus *st) { future_complete(h, st); return value; }

static RustBuffer future_take_result(uint64_t h) {
    Future *f = future_at(h);
    RustBuffer r = f->result;
    f->result.data = NULL;
    return r;
}

FUTURE_FNS(rust_buffer, RustBuffer, future_take_result(h))
FUTURE_FNS(void, void, (void)0)
FUTURE_FNS(u8, int8_t, (int8_t)future_take_result(h).len)
FUTURE_FNS(i8, int8_t, (int8_t)future_take_result(h).len)
FUTURE_FNS(u16, int16_t, (int16_t)future_take_result(h).len)
FUTURE_FNS(i16, int16_t, (int16_t)future_take_result(h).len)
FUTURE_FNS(u32, int32_t, (int32_t)future_take_result(h).len)
FUTURE_FNS(i32, int32_t, (int32_t)future_take_result(h).len)
FUTURE_FNS(u64, int64_t, future_take_result(h).len)
FUTURE_FNS(i64, int64_t, future_take_result(h).len)
FUTURE_FNS(f32, float, (float)future_take_result(h).len)
FUTURE_FNS(f64, double, (double)future_take_result(h).len)

/* Objects */
typedef struct Obj { struct Obj *next; const char *type; int64_t refs; void *data; void (*drop)(void *); } Obj;
static Obj *objects;
static pthread_mutex_t objects_lock = PTHREAD_MUTEX_INITIALIZER;

int64_t obj_new(const char *type, void *data, void (*drop)(void *)) {
    Obj *o = calloc(1, sizeof *o);
    o->type = type;
    o->refs = 1;
    o->data = data;
    o->drop = drop;
    pthread_mutex_lock(&objects_lock);
    o->next = objects;
    objects = o;
    pthread_mutex_unlock(&objects_lock);
    return (int64_t)(intptr_t)o;
}

static Obj *obj_find(int64_t handle) {
    Obj *o = objects;
    while (o && (int64_t)(intptr_t)o != handle) o = o->next;
    return o;
}

void *obj_get(int64_t handle, const char *type, RustCallStatus *st) {
    pthread_mutex_lock(&objects_lock);
    Obj *o = obj_find(handle);
    pthread_mutex_unlock(&objects_lock);
    if (!o || strcmp(o->type, type) != 0) {
        status_panic(st, "unknown %s handle %lld", type, (long long)handle);
        return NULL;
    }
    return o->data;
}

int64_t obj_clone(int64_t handle, RustCallStatus *st) {
    pthread_mutex_lock(&objects_lock);
    Obj *o = obj_find(handle);
    if (o) o->refs++;
    pthread_mutex_unlock(&objects_lock);
    if (!o) status_panic(st, "clone of unknown handle %lld", (long long)handle);
    return handle;
}

void obj_free(int64_t handle, RustCallStatus *st) {
    pthread_mutex_lock(&objects_lock);
    Obj **at = &objects;
    while (*at && (int64_t)(intptr_t)*at != handle) at = &(*at)->next;
    Obj *o = *at;
    if (o && --o->refs == 0) *at = o->next; else o = o ? NULL : (Obj *)-1;
    pthread_mutex_unlock(&objects_lock);
    if (o == (Obj *)-1) { status_panic(st, "free of unknown handle %lld", (long long)handle); return; }
    if (o) {
        if (o->drop) o->drop(o->data);
        free(o);
    }
}

/* Text helpers */
char *str_dup_len(const char *s, size_t len) {
    char *out = malloc(len + 1);
    if (len) memcpy(out, s, len);
    out[len] = 0;
    return out;
}

char *str_printf(const char *fmt, ...) {
    va_list ap, ap2;
    va_start(ap, fmt);
    va_copy(ap2, ap);
    int n = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *out = malloc((size_t)n + 1);
    vsnprintf(out, (size_t)n + 1, fmt, ap2);
    va_end(ap2);
    return out;
}

static const char B64URL[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

char *b64url_encode(const uint8_t *data, size_t len) {
    char *out = malloc(len * 4 / 3 + 4);
    size_t o = 0;
    for (size_t i = 0; i < len; i += 3) {
        uint32_t v = (uint32_t)data[i] << 16;
        if (i + 1 < len) v |= (uint32_t)data[i + 1] << 8;
        if (i + 2 < len) v |= data[i + 2];
        out[o++] = B64URL[(v >> 18) & 63];
        out[o++] = B64URL[(v >> 12) & 63];
        if (i + 1 < len) out[o++] = B64URL[(v >> 6) & 63];
        if (i + 2 < len) out[o++] = B64URL[v & 63];
    }
    out[o] = 0;
    return out;
}

uint8_t *b64_decode(const char *text, size_t len, size_t *out_len) {
    uint8_t *out = malloc(len * 3 / 4 + 3);
    uint32_t acc = 0;
    int bits = 0;
    size_t o = 0;
    for (size_t i = 0; i < len; i++) {
        char c = text[i];
        int v;
        if (c >= 'A' && c <= 'Z') v = c - 'A';
        else if (c >= 'a' && c <= 'z') v = c - 'a' + 26;
        else if (c >= '0' && c <= '9') v = c - '0' + 52;
        else if (c == '-' || c == '+') v = 62;
        else if (c == '_' || c == '/') v = 63;
        else if (c == '=') break;
        else { free(out); return NULL; }
        acc = (acc << 6) | (uint32_t)v;
        bits += 6;
        if (bits >= 8) { bits -= 8; out[o++] = (uint8_t)(acc >> bits); }
    }
    *out_len = o;
    return out;
}

/* Callback vtables, registered once at load by the bindings. */
const void *vtable_aeskeymaterial, *vtable_batchsigner, *vtable_enterpassphrase,
    *vtable_enterpin, *vtable_nativesigner, *vtable_signerfactory;

#define VTABLE_INIT(name) \
    EXPORT void uniffi_kapun_wallet_rust_fn_init_callback_vtable_##name(const void *vtable) { vtable_##name = vtable; }
VTABLE_INIT(aeskeymaterial)
VTABLE_INIT(batchsigner)
VTABLE_INIT(enterpassphrase)
VTABLE_INIT(enterpin)
VTABLE_INIT(nativesigner)
VTABLE_INIT(signerfactory)

EXPORT int32_t ffi_kapun_wallet_rust_uniffi_contract_version(void) { return 30; }
