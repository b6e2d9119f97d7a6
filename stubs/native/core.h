/*
 * Stand-in for the wallet's native core (the libraries the uniffi bindings load through JNA).
 * It is not the real core: it keeps what a server or the core would keep in memory, computes its
 * answers plainly from its inputs, and uses no network and no crypto library.
 * This header is the boundary layout the bindings' JNA types give, and the helpers every part uses.
 */
#ifndef KAPUN_STUB_CORE_H
#define KAPUN_STUB_CORE_H

#include <stddef.h>
#include <stdint.h>

typedef struct { int64_t capacity; int64_t len; uint8_t *data; } RustBuffer;
typedef struct { int32_t len; const uint8_t *data; } ForeignBytes;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;
typedef void (*ContinuationCallback)(uint64_t data, int8_t poll_result);

#define EXPORT __attribute__((visibility("default")))
#define FN(name) uniffi_kapun_wallet_rust_fn_##name

/* Buffers: all memory on the C heap, as on the Kotlin side. */
RustBuffer rb_alloc(size_t len);
void rb_free(RustBuffer buf);
/* A whole buffer read as text (a lowered String); the buffer is consumed. */
char *rb_take_string(RustBuffer buf, size_t *len);
RustBuffer rb_from_string(const char *text);
RustBuffer rb_from_bytes(const uint8_t *data, size_t len);

/* Reading a serialized buffer, big-endian as the converters write it. */
typedef struct { const uint8_t *p; size_t len; size_t pos; int failed; } Reader;
Reader rd_open(RustBuffer buf);
int8_t rd_i8(Reader *r);
int16_t rd_i16(Reader *r);
int32_t rd_i32(Reader *r);
int64_t rd_i64(Reader *r);
/* A length-prefixed string or byte array, NUL-terminated copy on the heap. */
char *rd_string(Reader *r);
uint8_t *rd_bytes(Reader *r, size_t *len);

/* Writing a serialized buffer. */
typedef struct { uint8_t *data; size_t len; size_t cap; } Writer;
void wr_raw(Writer *w, const void *data, size_t len);
void wr_i8(Writer *w, int8_t v);
void wr_i16(Writer *w, int16_t v);
void wr_i32(Writer *w, int32_t v);
void wr_i64(Writer *w, int64_t v);
void wr_string(Writer *w, const char *text);
void wr_bytes(Writer *w, const uint8_t *data, size_t len);
RustBuffer wr_finish(Writer *w);

/* Call status: a declared error (code 1) carries its serialized value, a panic (code 2) text. */
void status_error(RustCallStatus *st, Writer *serialized_error);
void status_panic(RustCallStatus *st, const char *fmt, ...);
/* ApiException.Generic(GenericException.Parse(reason, InnerException.Anyhow(detail))). */
void status_api_parse_error(RustCallStatus *st, const char *reason, const char *detail);

/* Futures are ready at once: poll reports ready, complete hands back the result and status. */
uint64_t future_rust_buffer(RustBuffer result, const RustCallStatus *st);
uint64_t future_void(const RustCallStatus *st);

/* Objects: a handle is the address of a counted box; clone adds a count, free drops one. */
int64_t obj_new(const char *type, void *data, void (*drop)(void *));
/* The object's data, or NULL (and a panic in st) when the handle is not a live object of type. */
void *obj_get(int64_t handle, const char *type, RustCallStatus *st);
int64_t obj_clone(int64_t handle, RustCallStatus *st);
void obj_free(int64_t handle, RustCallStatus *st);

#define OBJECT_CLONE_FREE(name) \
    EXPORT int64_t uniffi_kapun_wallet_rust_fn_clone_##name(int64_t h, RustCallStatus *st) { return obj_clone(h, st); } \
    EXPORT void uniffi_kapun_wallet_rust_fn_free_##name(int64_t h, RustCallStatus *st) { obj_free(h, st); }

/* Text helpers. */
char *str_dup_len(const char *s, size_t len);
char *str_printf(const char *fmt, ...);
char *b64url_encode(const uint8_t *data, size_t len);
/* Standard or URL-safe alphabet, padding optional; NULL when the text is not base64. */
uint8_t *b64_decode(const char *text, size_t len, size_t *out_len);

/* The callback vtables the bindings register at load, kept for the parts that call the app back. */
extern const void *vtable_aeskeymaterial, *vtable_batchsigner, *vtable_enterpassphrase,
    *vtable_enterpin, *vtable_nativesigner, *vtable_signerfactory;



/* SHA-256, for the stand-in's own keyed digests (not a signature scheme). */
void sha256(const uint8_t *data, size_t len, uint8_t out[32]);
/* {"kty":"EC","crv":"P-256","x":..,"y":..} of an uncompressed P-256 point, or NULL. */
char *ec_point_jwk(const uint8_t *point, size_t len);
#endif
