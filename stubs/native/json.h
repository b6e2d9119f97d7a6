/*
 * Part of the stand-in for the wallet's native core: a minimal JSON scanner (check a value, walk
 * the members of an object or the items of an array, read a string) and a writer of JSON strings.
 */
#ifndef KAPUN_STUB_JSON_H
#define KAPUN_STUB_JSON_H

#include "core.h"

typedef struct { const char *p; size_t len; } JsonSpan;
typedef struct { const char *p, *end; char close; int first; } JsonIter;

/* The text is one whole JSON value that starts with kind ('{', '[', '"'), or any value for 0. */
int json_is(const char *text, size_t len, char kind);
/* Starts a walk of the object ('{') or array ('[') the text holds; 0 when it holds none. */
int json_iter_open(JsonIter *it, const char *text, size_t len, char open);
/* The next member (key with its quotes, and value) or item: 1, 0 at the end, -1 when malformed. */
int json_iter_next(JsonIter *it, JsonSpan *key, JsonSpan *value);
/* The value under key in the object the text holds; p is NULL when there is none. */
JsonSpan json_get(const char *text, size_t len, const char *key);
/* The text of a JSON string, unescaped, on the heap; NULL when the span is not a string. */
char *json_string(JsonSpan s);
/* Writes len bytes of text as a quoted, escaped JSON string. */
void json_write_string(Writer *w, const char *s, size_t len);

#endif
