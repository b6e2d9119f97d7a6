/*
 * Part of the stand-in for the wallet's native core: a minimal JSON scanner and string writer.
 * See json.h.
 */
#include "json.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_DEPTH 64

static const char *ws(const char *p, const char *end) {
    while (p < end && (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r')) p++;
    return p;
}

static const char *string_end(const char *p, const char *end) {
    for (p++; p < end; p++) {
        if (*p == '"') return p + 1;
        if (*p == '\\') p++;
        else if ((unsigned char)*p < 0x20) return NULL;
    }
    return NULL;
}

static const char *value_end(const char *p, const char *end, int depth);

/* One member or item after the opening bracket or a comma; key and value get its spans. */
static const char *member_end(const char *p, const char *end, char close, int depth, JsonSpan *key,
                              JsonSpan *value) {
    p = ws(p, end);
    if (close == '}') {
        const char *k = p;
        if (p >= end || *p != '"' || !(p = string_end(p, end))) return NULL;
        if (key) { key->p = k; key->len = (size_t)(p - k); }
        p = ws(p, end);
        if (p >= end || *p++ != ':') return NULL;
    }
    p = ws(p, end);
    const char *v = value_end(p, end, depth);
    if (v && value) { value->p = p; value->len = (size_t)(v - p); }
    return v;
}

static const char *container_end(const char *p, const char *end, int depth) {
    char close = *p == '{' ? '}' : ']';
    p = ws(p + 1, end);
    if (p < end && *p == close) return p + 1;
    for (;;) {
        if (!(p = member_end(p, end, close, depth + 1, NULL, NULL))) return NULL;
        p = ws(p, end);
        if (p < end && *p == ',') { p++; continue; }
        return p < end && *p == close ? p + 1 : NULL;
    }
}

static const char *value_end(const char *p, const char *end, int depth) {
    p = ws(p, end);
    if (p >= end || depth > MAX_DEPTH) return NULL;
    if (*p == '"') return string_end(p, end);
    if (*p == '{' || *p == '[') return container_end(p, end, depth);
    static const char *const literals[] = { "true", "false", "null" };
    for (int i = 0; i < 3; i++) {
        size_t n = strlen(literals[i]);
        if ((size_t)(end - p) >= n && memcmp(p, literals[i], n) == 0) return p + n;
    }
    const char *start = p;
    while (p < end && *p && strchr("+-0123456789.eE", *p)) p++;
    return p > start ? p : NULL;
}

int json_is(const char *text, size_t len, char kind) {
    const char *end = text + len, *p = ws(text, end);
    if (kind && (p >= end || *p != kind)) return 0;
    p = value_end(p, end, 0);
    return p && ws(p, end) == end;
}

int json_iter_open(JsonIter *it, const char *text, size_t len, char open) {
    it->end = text + len;
    it->p = ws(text, it->end);
    it->close = open == '{' ? '}' : ']';
    it->first = 1;
    if (it->p >= it->end || *it->p != open) return 0;
    it->p++;
    return 1;
}

int json_iter_next(JsonIter *it, JsonSpan *key, JsonSpan *value) {
    const char *p = ws(it->p, it->end);
    if (p < it->end && *p == it->close) return 0;
    if (!it->first) {
        if (p >= it->end || *p != ',') return -1;
        p++;
    }
    it->first = 0;
    if (!(it->p = member_end(p, it->end, it->close, 1, key, value))) return -1;
    return 1;
}

JsonSpan json_get(const char *text, size_t len, const char *key) {
    JsonSpan none = { NULL, 0 }, k, v;
    JsonIter it;
    size_t n = strlen(key);
    if (!json_iter_open(&it, text, len, '{')) return none;
    while (json_iter_next(&it, &k, &v) == 1)
        if (k.len == n + 2 && memcmp(k.p + 1, key, n) == 0) return v;
    return none;
}

/* Appends code point c as UTF-8. */
static size_t put_utf8(char *out, uint32_t c) {
    if (c < 0x80) { out[0] = (char)c; return 1; }
    if (c < 0x800) { out[0] = (char)(0xC0 | c >> 6); out[1] = (char)(0x80 | (c & 63)); return 2; }
    if (c < 0x10000) {
        out[0] = (char)(0xE0 | c >> 12); out[1] = (char)(0x80 | (c >> 6 & 63)); out[2] = (char)(0x80 | (c & 63));
        return 3;
    }
    out[0] = (char)(0xF0 | c >> 18); out[1] = (char)(0x80 | (c >> 12 & 63));
    out[2] = (char)(0x80 | (c >> 6 & 63)); out[3] = (char)(0x80 | (c & 63));
    return 4;
}

static int hex4(const char *p, const char *end, uint32_t *c) {
    char buf[5] = { 0 };
    if (end - p < 4) return 0;
    memcpy(buf, p, 4);
    char *stop;
    *c = (uint32_t)strtoul(buf, &stop, 16);
    return stop == buf + 4;
}

char *json_string(JsonSpan s) {
    const char *p = s.p, *end = s.p + s.len;
    if (!p || s.len < 2 || *p != '"' || string_end(p, end) != end) return NULL;
    char *out = malloc(s.len), *o = out;
    for (p++; p < end - 1; p++) {
        if (*p != '\\') { *o++ = *p; continue; }
        char e = *++p;
        const char *plain = strchr("\"\\/bfnrt", e);
        uint32_t c, low;
        if (e && plain) { *o++ = "\"\\/\b\f\n\r\t"[plain - "\"\\/bfnrt"]; continue; }
        if (e != 'u' || !hex4(p + 1, end, &c)) { free(out); return NULL; }
        p += 4;
        if (c >= 0xD800 && c < 0xDC00 && p[1] == '\\' && p[2] == 'u' && hex4(p + 3, end, &low)) {
            c = 0x10000 + ((c - 0xD800) << 10) + (low - 0xDC00);
            p += 6;
        }
        o += put_utf8(o, c);
    }
    *o = 0;
    return out;
}

void json_write_string(Writer *w, const char *s, size_t len) {
    wr_raw(w, "\"", 1);
    for (size_t i = 0; i < len; i++) {
        unsigned char c = (unsigned char)s[i];
        char esc[8];
        if (c == '"' || c == '\\') { esc[0] = '\\'; esc[1] = (char)c; wr_raw(w, esc, 2); }
        else if (c < 0x20) { snprintf(esc, sizeof esc, "\\u%04x", c); wr_raw(w, esc, 6); }
        else wr_raw(w, &s[i], 1);
    }
    wr_raw(w, "\"", 1);
}
