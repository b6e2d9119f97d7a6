/*
 * Part of the stand-in for the wallet's native core: a minimal CBOR reader. See cbor.h.
 * JSON form: maps are objects (a key that is not text becomes the text of its JSON), byte strings
 * base64url text, a tag its content (tag 24, encoded CBOR, the item it encodes), undefined null.
 */
#include "cbor.h"
#include "json.h"

#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_DEPTH 64

/* The initial byte and its argument; returns the additional info, or -1 (also for indefinite). */
static int head(Cbor *c, int *major, uint64_t *arg) {
    if (c->pos >= c->len) return -1;
    uint8_t b = c->p[c->pos++];
    int info = b & 31;
    *major = b >> 5;
    *arg = (uint64_t)info;
    if (info < 24) return info;
    if (info > 27) return -1;
    size_t n = (size_t)1 << (info - 24);
    if (c->len - c->pos < n) return -1;
    for (*arg = 0; n--;) *arg = (*arg << 8) | c->p[c->pos++];
    return info;
}

static void put(Writer *out, const char *text) { if (out) wr_raw(out, text, strlen(text)); }

static void put_number(Writer *out, double v) {
    char num[32];
    if (!isfinite(v)) { put(out, "null"); return; }
    snprintf(num, sizeof num, "%.17g", v);
    put(out, num);
}

/* A half, single or double precision float from its bits. */
static double float_of(int info, uint64_t bits) {
    if (info == 26) { uint32_t b = (uint32_t)bits; float f; memcpy(&f, &b, 4); return f; }
    if (info == 27) { double d; memcpy(&d, &bits, 8); return d; }
    int exp = (int)(bits >> 10 & 31);
    double mant = (double)(bits & 1023), v;
    if (exp == 31) v = mant ? NAN : INFINITY;
    else if (exp == 0) v = mant / 16777216.0;                       /* mant * 2^-24 */
    else v = (mant + 1024) * (double)(1u << exp) / 33554432.0;     /* * 2^(exp-25) */
    return bits & 0x8000 ? -v : v;
}

/* A map key: text as it is, anything else as the text of its JSON. */
static int key_to_json(Cbor *c, Writer *out, int depth) {
    Writer key = { 0 };
    int ok = cbor_to_json(c, out ? &key : NULL, depth);
    if (ok && out && key.data[0] == '"') wr_raw(out, key.data, key.len);
    else if (ok && out) json_write_string(out, (const char *)key.data, key.len);
    free(key.data);
    return ok;
}

/* Tag 24 wraps a byte string that holds one CBOR item: written as that item when it is one. */
static int embedded_to_json(Cbor *c, Writer *out, int depth) {
    size_t at = c->pos;
    int major;
    uint64_t n;
    if (head(c, &major, &n) >= 0 && major == 2 && n <= c->len - c->pos) {
        Cbor inner = { c->p + c->pos, (size_t)n, 0 };
        Writer item = { 0 };
        int ok = cbor_to_json(&inner, &item, depth) && inner.pos == inner.len;
        if (ok) { wr_raw(out, item.data, item.len); c->pos += (size_t)n; }
        free(item.data);
        if (ok) return 1;
    }
    c->pos = at;
    return cbor_to_json(c, out, depth);
}

static int items_to_json(Cbor *c, Writer *out, int depth, uint64_t n, int map) {
    put(out, map ? "{" : "[");
    for (uint64_t i = 0; i < n; i++) {
        if (i) put(out, ",");
        if (map && !key_to_json(c, out, depth + 1)) return 0;
        if (map) put(out, ":");
        if (!cbor_to_json(c, out, depth + 1)) return 0;
    }
    put(out, map ? "}" : "]");
    return 1;
}

static int simple_to_json(Writer *out, int info, uint64_t arg) {
    static const char *const names[] = { "false", "true", "null", "null" };
    if (info >= 25) put_number(out, float_of(info, arg));
    else if (arg >= 20 && arg <= 23 && info < 24) put(out, names[arg - 20]);
    else return 0;
    return 1;
}

int cbor_to_json(Cbor *c, Writer *out, int depth) {
    int major;
    uint64_t arg;
    int info = head(c, &major, &arg);
    char num[24];
    if (info < 0 || depth > MAX_DEPTH) return 0;
    switch (major) {
    case 0:
    case 1:
        if (major == 1 && arg == UINT64_MAX) return 0; /* -2^64 has no 64-bit form */
        snprintf(num, sizeof num, major ? "-%llu" : "%llu", (unsigned long long)(major ? arg + 1 : arg));
        put(out, num);
        return 1;
    case 2:
    case 3:
        if (arg > c->len - c->pos) return 0;
        if (out && major == 3) json_write_string(out, (const char *)c->p + c->pos, (size_t)arg);
        if (out && major == 2) {
            char *text = b64url_encode(c->p + c->pos, (size_t)arg);
            json_write_string(out, text, strlen(text));
            free(text);
        }
        c->pos += (size_t)arg;
        return 1;
    case 4:
    case 5:
        return items_to_json(c, out, depth, arg, major == 5);
    case 6:
        return arg == 24 && out ? embedded_to_json(c, out, depth + 1) : cbor_to_json(c, out, depth + 1);
    default:
        return simple_to_json(out, info, arg);
    }
}

static int is_text_key(const Cbor *c, size_t at, const char *key) {
    Cbor k = { c->p, c->len, at };
    int major;
    uint64_t n;
    return head(&k, &major, &n) >= 0 && major == 3 && n == strlen(key) && memcmp(k.p + k.pos, key, n) == 0;
}

int cbor_find(Cbor *c, const char *key, size_t *start, size_t *end, int depth) {
    size_t at = c->pos;
    int major;
    uint64_t n;
    if (head(c, &major, &n) < 0 || depth > MAX_DEPTH) return -1;
    if (major != 4 && major != 5) {
        c->pos = at;
        return cbor_to_json(c, NULL, depth) ? 0 : -1;
    }
    for (uint64_t i = 0; i < n; i++) {
        size_t key_at = c->pos;
        if (major == 5 && !cbor_to_json(c, NULL, depth + 1)) return -1;
        if (major == 5 && is_text_key(c, key_at, key)) {
            *start = c->pos;
            if (!cbor_to_json(c, NULL, depth + 1)) return -1;
            *end = c->pos;
            return 1;
        }
        int found = cbor_find(c, key, start, end, depth + 1);
        if (found) return found;
    }
    return 0;
}
