/*
 * Part of the stand-in for the wallet's native core: a minimal CBOR reader that walks one data
 * item (definite lengths only), to write it as JSON or to find a key's value in it.
 */
#ifndef KAPUN_STUB_CBOR_H
#define KAPUN_STUB_CBOR_H

#include "core.h"

typedef struct { const uint8_t *p; size_t len; size_t pos; } Cbor;

/* Walks one item and writes it as JSON to out (only walks it when out is NULL); 0 when malformed. */
int cbor_to_json(Cbor *c, Writer *out, int depth);
/* Walks one item for a map entry under the text key, at any depth of maps and arrays; [*start,
 * *end) are the encoded bytes of its value. 1 when found, 0 when not, -1 when malformed. */
int cbor_find(Cbor *c, const char *key, size_t *start, size_t *end, int depth);

#endif
