/*
 * Part of the stand-in for the wallet's native core: FrostSigner, a threshold key held as shares
 * (Shamir over GF(256), byte by byte, identifiers 1..maxSigners) from which the key is recomputed
 * to sign and to verify. The last share is the passphrase split, sealed under the first
 * passphrase and email it is given; signing takes it and minSigners - 1 of the other splits,
 * verifying takes minSigners of the other splits.
 */
#include "signing.h"

#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SEALED 40 /* the share and 8 bytes of its digest, as a check */

typedef struct { uint8_t id; uint8_t y[32]; } Share;
typedef struct {
    int min;
    Share *splits;
    size_t count;
    Share pass;               /* the passphrase split: its identifier, and its share until sealed */
    uint8_t sealed[SEALED];
    int is_sealed;
    uint8_t pub[65];
} Frost;

static pthread_mutex_t frost_lock = PTHREAD_MUTEX_INITIALIZER;

/* FrostException(variant: 1 WrongPassphrase, 2 Generic), inside ApiException.Frost when api. */
static void frost_error(RustCallStatus *st, int api, int variant, const char *fmt, ...) {
    char msg[256];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    Writer w = { 0 };
    if (api) wr_i32(&w, 7);
    wr_i32(&w, variant);
    wr_string(&w, msg);
    status_error(st, &w);
}

/* GF(256) with the AES polynomial */
static uint8_t gf_mul(uint8_t a, uint8_t b) {
    uint8_t p = 0;
    for (; b; b >>= 1) {
        if (b & 1) p ^= a;
        a = (uint8_t)((a << 1) ^ (a & 0x80 ? 0x1b : 0));
    }
    return p;
}

static uint8_t gf_inv(uint8_t a) {
    uint8_t r = 1;
    for (int i = 0; i < 254; i++) r = gf_mul(r, a);
    return r;
}

/* The secret at 0 of the polynomial through the n shares (Lagrange). */
static void combine(const Share *shares, int n, uint8_t secret[32]) {
    memset(secret, 0, 32);
    for (int i = 0; i < n; i++) {
        uint8_t l = 1;
        for (int j = 0; j < n; j++)
            if (j != i) l = gf_mul(l, gf_mul(shares[j].id, gf_inv(shares[j].id ^ shares[i].id)));
        for (int b = 0; b < 32; b++) secret[b] ^= gf_mul(l, shares[i].y[b]);
    }
}

/* The key the shares make, checked against the signer's public key. */
static int recompute(const Frost *f, const Share *shares, int n, SoftKey *key) {
    uint8_t secret[32];
    combine(shares, n, secret);
    softkey_init(key, secret);
    return memcmp(key->pub, f->pub, 65) == 0;
}

/* The passphrase split's seal: its share and check, XOR a pad hashed from passphrase, email and
 * identifier. */
static void seal_pad(const char *passphrase, const char *email, uint8_t id, uint8_t pad[64]) {
    Writer w = { 0 };
    wr_string(&w, passphrase);
    wr_string(&w, email);
    wr_i8(&w, (int8_t)id);
    sha256(w.data, w.len, pad);
    sha256(pad, 32, pad + 32);
    free(w.data);
}

static void seal_plain(const uint8_t share[32], uint8_t plain[SEALED]) {
    uint8_t check[32];
    sha256(share, 32, check);
    memcpy(plain, share, 32);
    memcpy(plain + 32, check, SEALED - 32);
}

/* The passphrase share, once passphrase and email open the seal (sealing it with them first if
 * it is not sealed yet). Caller holds frost_lock. */
static int open_pass(Frost *f, const char *passphrase, const char *email, Share *share) {
    uint8_t pad[64], plain[SEALED], expected[SEALED];
    seal_pad(passphrase, email, f->pass.id, pad);
    if (!f->is_sealed) {
        seal_plain(f->pass.y, plain);
        for (int i = 0; i < SEALED; i++) f->sealed[i] = plain[i] ^ pad[i];
        memset(f->pass.y, 0, 32);
        f->is_sealed = 1;
    }
    for (int i = 0; i < SEALED; i++) plain[i] = f->sealed[i] ^ pad[i];
    seal_plain(plain, expected);
    share->id = f->pass.id;
    memcpy(share->y, plain, 32);
    return memcmp(plain, expected, SEALED) == 0;
}

/* The key, from the passphrase split and minSigners - 1 splits. */
static int frost_key(Frost *f, const char *passphrase, const char *email, SoftKey *key, RustCallStatus *st, int api) {
    Share *shares = calloc((size_t)f->min, sizeof *shares);
    pthread_mutex_lock(&frost_lock);
    int opened = open_pass(f, passphrase, email, shares);
    pthread_mutex_unlock(&frost_lock);
    int ok = 0;
    if (!opened) frost_error(st, api, 1, "the passphrase does not open the passphrase split for %s", email);
    else if (f->count + 1 < (size_t)f->min) frost_error(st, api, 2, "%zu splits and the passphrase split are fewer than the %d signers needed", f->count, f->min);
    else {
        memcpy(shares + 1, f->splits, (size_t)(f->min - 1) * sizeof *shares);
        ok = recompute(f, shares, f->min, key);
        if (!ok) frost_error(st, api, 2, "the shares do not make the signer's public key");
    }
    free(shares);
    return ok;
}

int frost_unlock(int64_t frost_signer, const char *passphrase, const char *email, SoftKey *key, RustCallStatus *st) {
    Frost *f = obj_get_api(frost_signer, "FrostSigner", st);
    return f && frost_key(f, passphrase, email, key, st, 1);
}

static void frost_drop(void *data) {
    Frost *f = data;
    free(f->splits);
    free(f);
}

OBJECT_CLONE_FREE(frostsigner)

/* A new key from email and a counter, split into maxSigners shares, any minSigners of which make it. */
EXPORT int64_t FN(constructor_frostsigner_new)(int16_t min_signers, int16_t max_signers, RustBuffer email, RustCallStatus *st) {
    int min = (uint16_t)min_signers, max = (uint16_t)max_signers;
    char *mail = rb_take_string(email, NULL);
    if (!*mail || min < 2 || max <= min || max > 255) {
        frost_error(st, 0, 2, "need an email and 2 <= minSigners < maxSigners <= 255 (one share is the passphrase split), got %d of %d", min, max);
        free(mail);
        return 0;
    }
    SoftKey key;
    char *label = str_printf("frost|%s", mail);
    softkey_generate(&key, label);
    /* coefficients: the secret, then min - 1 hashed from it */
    uint8_t (*coef)[32] = malloc((size_t)min * 32);
    memcpy(coef[0], key.priv, 32);
    for (int c = 1; c < min; c++) sha256(coef[c - 1], 32, coef[c]);
    Frost *f = calloc(1, sizeof *f);
    f->min = min;
    f->count = (size_t)max - 1;
    f->splits = calloc(f->count, sizeof *f->splits);
    memcpy(f->pub, key.pub, 65);
    for (int x = 1; x <= max; x++) {
        Share *s = x < max ? &f->splits[x - 1] : &f->pass;
        s->id = (uint8_t)x;
        for (int b = 0; b < 32; b++) {
            uint8_t acc = 0;
            for (int c = min - 1; c >= 0; c--) acc = gf_mul(acc, (uint8_t)x) ^ coef[c][b];
            s->y[b] = acc;
        }
    }
    free(coef);
    free(label);
    free(mail);
    return obj_new("FrostSigner", f, frost_drop);
}

/* Reads a share's identifier (one byte, not 0) and package of n bytes; 0 when they do not fit. */
static int read_share(Reader *r, uint8_t *id, uint8_t *package, size_t n) {
    size_t id_len, len;
    uint8_t *ident = rd_bytes(r, &id_len), *bytes = rd_bytes(r, &len);
    int ok = ident && bytes && id_len == 1 && ident[0] && len == n;
    if (ok) {
        *id = ident[0];
        memcpy(package, bytes, n);
    }
    free(ident);
    free(bytes);
    return ok;
}

static const char *check_packages(Frost *f, RustBuffer splits, RustBuffer pass, RustBuffer pub_key_package) {
    Reader rs = rd_open(splits), rp = rd_open(pass), rk = rd_open(pub_key_package);
    int32_t count = rd_i32(&rs);
    if (count <= 0) return "no splits";
    f->count = (size_t)count;
    f->splits = calloc(f->count, sizeof *f->splits);
    for (size_t i = 0; i < f->count; i++)
        if (!read_share(&rs, &f->splits[i].id, f->splits[i].y, 32)) return "a split is not a one-byte identifier and a 32-byte package";
    if (!read_share(&rp, &f->pass.id, f->sealed, SEALED)) return "the passphrase split is not a one-byte identifier and a 40-byte sealed package";
    size_t len;
    uint8_t *package = rd_bytes(&rk, &len);
    int fits = package && len == 66 && package[1] == 0x04;
    if (fits) {
        f->min = package[0];
        memcpy(f->pub, package + 1, 65);
    }
    free(package);
    if (!fits) return "the public key package is not minSigners and a 65-byte public key";
    for (size_t i = 0; i < f->count; i++) {
        if (f->splits[i].id == f->pass.id) return "a split has the passphrase split's identifier";
        for (size_t j = 0; j < i; j++)
            if (f->splits[i].id == f->splits[j].id) return "two splits have the same identifier";
    }
    if (f->min < 2 || f->count + 1 < (size_t)f->min) return "fewer splits than minSigners";
    f->is_sealed = 1;
    return NULL;
}

/* A signer from a backup's packages (FrostBackup). */
EXPORT int64_t FN(constructor_frostsigner_from_packages)(RustBuffer splits, RustBuffer pass, RustBuffer pub_key_package, RustCallStatus *st) {
    Frost *f = calloc(1, sizeof *f);
    const char *wrong = check_packages(f, splits, pass, pub_key_package);
    rb_free(splits);
    rb_free(pass);
    rb_free(pub_key_package);
    if (!wrong) return obj_new("FrostSigner", f, frost_drop);
    status_panic(st, "FrostSigner packages: %s", wrong);
    frost_drop(f);
    return 0;
}

/* Getters: each takes over the handle it is called on. The passphrase split exists once sealed. */
typedef enum { ALG, BACKUP, PASS_SPLIT, PUBLIC_KEY, JWK, SPLITS } Getter;

static void write_splits(Writer *w, const Frost *f) {
    wr_i32(w, (int32_t)f->count);
    for (size_t i = 0; i < f->count; i++) {
        wr_bytes(w, &f->splits[i].id, 1);
        wr_bytes(w, f->splits[i].y, 32);
    }
}

static RustBuffer frost_get(int64_t handle, Getter g, RustCallStatus *st) {
    RustCallStatus lookup = { 0 };
    Frost *f = obj_get(handle, "FrostSigner", &lookup);
    Writer w = { 0 };
    char *jwk = NULL;
    if (!f && (g == PUBLIC_KEY || g == JWK)) { /* these two declare FrostException */
        frost_error(st, 0, 2, "%.*s", (int)lookup.error_buf.len, (const char *)lookup.error_buf.data);
        rb_free(lookup.error_buf);
    } else if (!f) {
        *st = lookup;
    } else if ((g == BACKUP || g == PASS_SPLIT) && !f->is_sealed) {
        status_panic(st, "the passphrase split is not sealed yet: sign with a passphrase first");
    } else if (g == ALG) {
        wr_raw(&w, "ES256", 5);
    } else if (g == PUBLIC_KEY) {
        wr_bytes(&w, f->pub, 65);
    } else if (g == JWK) {
        jwk = ec_point_jwk(f->pub, 65);
        wr_raw(&w, jwk, strlen(jwk));
    } else {
        if (g != PASS_SPLIT) write_splits(&w, f);
        if (g != SPLITS) {
            wr_bytes(&w, &f->pass.id, 1);
            wr_bytes(&w, f->sealed, SEALED);
        }
        if (g == BACKUP) { /* the public key package: minSigners and the public key */
            wr_i32(&w, 66);
            wr_i8(&w, (int8_t)f->min);
            wr_raw(&w, f->pub, 65);
        }
    }
    free(jwk);
    obj_release(handle);
    return wr_finish(&w);
}

EXPORT RustBuffer FN(method_frostsigner_get_alg)(int64_t h, RustCallStatus *st) { return frost_get(h, ALG, st); }
EXPORT RustBuffer FN(method_frostsigner_get_backup_payload)(int64_t h, RustCallStatus *st) { return frost_get(h, BACKUP, st); }
EXPORT RustBuffer FN(method_frostsigner_get_passphrase_split)(int64_t h, RustCallStatus *st) { return frost_get(h, PASS_SPLIT, st); }
EXPORT RustBuffer FN(method_frostsigner_get_public_key)(int64_t h, RustCallStatus *st) { return frost_get(h, PUBLIC_KEY, st); }
EXPORT RustBuffer FN(method_frostsigner_get_public_key_as_jwk)(int64_t h, RustCallStatus *st) { return frost_get(h, JWK, st); }
EXPORT RustBuffer FN(method_frostsigner_get_splits)(int64_t h, RustCallStatus *st) { return frost_get(h, SPLITS, st); }

static Frost *frost_at(int64_t handle, RustCallStatus *st) {
    RustCallStatus lookup = { 0 };
    Frost *f = obj_get(handle, "FrostSigner", &lookup);
    if (!f) frost_error(st, 0, 2, "%.*s", (int)lookup.error_buf.len, (const char *)lookup.error_buf.data);
    rb_free(lookup.error_buf);
    return f;
}

/* The signature of the payload by the key that the passphrase split and the splits make. */
EXPORT RustBuffer FN(method_frostsigner_sign)(int64_t h, RustBuffer payload, RustBuffer passphrase, RustBuffer email, RustCallStatus *st) {
    size_t len;
    uint8_t *msg = lowered_bytes(payload, &len);
    char *pass = rb_take_string(passphrase, NULL), *mail = rb_take_string(email, NULL);
    Frost *f = frost_at(h, st);
    SoftKey key;
    Writer w = { 0 };
    if (f && frost_key(f, pass, mail, &key, st, 0)) {
        uint8_t sig[32];
        softkey_sign(&key, msg, len, sig);
        wr_bytes(&w, sig, 32);
    }
    free(msg);
    free(pass);
    free(mail);
    obj_release(h);
    return wr_finish(&w);
}

/* Accepts the signature when the key minSigners splits make gives that signature of msg. */
EXPORT void FN(method_frostsigner_verify)(int64_t h, RustBuffer msg, RustBuffer signature, RustCallStatus *st) {
    size_t msg_len, sig_len;
    uint8_t *m = lowered_bytes(msg, &msg_len), *sig = lowered_bytes(signature, &sig_len);
    Frost *f = frost_at(h, st);
    SoftKey key;
    uint8_t expected[32];
    if (f && f->count < (size_t)f->min) {
        frost_error(st, 0, 2, "verifying needs %d splits, the signer has %zu", f->min, f->count);
    } else if (f && !recompute(f, f->splits, f->min, &key)) {
        frost_error(st, 0, 2, "the splits do not make the signer's public key");
    } else if (f) {
        softkey_sign(&key, m, msg_len, expected);
        if (sig_len != 32 || memcmp(sig, expected, 32)) frost_error(st, 0, 2, "the signature does not verify for this message");
    }
    free(m);
    free(sig);
    obj_release(h);
}
