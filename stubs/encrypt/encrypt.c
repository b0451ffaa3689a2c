/*
 * Stand-in for the app's native library "encrypt" (libencrypt.so), which
 * com.dradenix.mjweather.library.Digest loads with System.loadLibrary("encrypt").
 *
 * Digest.nativeEncodeParams(Context, String) returns the HMAC-MD5 (RFC 2104) of the string's
 * UTF-8 bytes under the built-in key below, as 32 lowercase hex digits (the app upper-cases it
 * for "?sign="). The Context is not used. The local server computes the same signature in Java
 * (stubs/server/java/com/dradenix/localserver/Signature.java) to check signed requests.
 *
 * Built by pom.xml with gcc into target/native/libencrypt.so (x86_64 and aarch64 alike).
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

static const char KEY[] = "mjweather-local-sign-key";

typedef struct { uint32_t s[4]; uint64_t n; unsigned char buf[64]; } md5_ctx;

#define ROTL(x, c) (((x) << (c)) | ((x) >> (32 - (c))))

static const uint32_t K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391};
static const int R[64] = {
    7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
    5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
    4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
    6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21};

static void md5_block(md5_ctx *c, const unsigned char *p) {
    uint32_t w[16], a = c->s[0], b = c->s[1], cc = c->s[2], d = c->s[3];
    for (int i = 0; i < 16; i++)
        w[i] = p[i * 4] | (p[i * 4 + 1] << 8) | (p[i * 4 + 2] << 16) | ((uint32_t) p[i * 4 + 3] << 24);
    for (int i = 0; i < 64; i++) {
        uint32_t f; int g;
        if (i < 16) { f = (b & cc) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & cc); g = (5 * i + 1) % 16; }
        else if (i < 48) { f = b ^ cc ^ d; g = (3 * i + 5) % 16; }
        else { f = cc ^ (b | ~d); g = (7 * i) % 16; }
        uint32_t t = d; d = cc; cc = b;
        b = b + ROTL(a + f + K[i] + w[g], R[i]);
        a = t;
    }
    c->s[0] += a; c->s[1] += b; c->s[2] += cc; c->s[3] += d;
}

static void md5_init(md5_ctx *c) {
    c->s[0] = 0x67452301; c->s[1] = 0xefcdab89; c->s[2] = 0x98badcfe; c->s[3] = 0x10325476; c->n = 0;
}

static void md5_update(md5_ctx *c, const unsigned char *p, size_t len) {
    while (len--) {
        c->buf[c->n++ % 64] = *p++;
        if (c->n % 64 == 0) md5_block(c, c->buf);
    }
}

static void md5_final(md5_ctx *c, unsigned char out[16]) {
    uint64_t bits = c->n * 8;
    unsigned char pad = 0x80, zero = 0;
    md5_update(c, &pad, 1);
    while (c->n % 64 != 56) md5_update(c, &zero, 1);
    for (int i = 0; i < 8; i++) { unsigned char b = (unsigned char) (bits >> (8 * i)); md5_update(c, &b, 1); }
    for (int i = 0; i < 16; i++) out[i] = (unsigned char) (c->s[i / 4] >> (8 * (i % 4)));
}

/* HMAC-MD5 with the key padded to the 64-byte block (it is shorter than a block). */
static void hmac_md5(const unsigned char *msg, size_t len, unsigned char out[16]) {
    unsigned char ipad[64], opad[64], inner[16];
    md5_ctx c;
    memset(ipad, 0x36, 64);
    memset(opad, 0x5c, 64);
    for (size_t i = 0; i < sizeof(KEY) - 1; i++) { ipad[i] ^= KEY[i]; opad[i] ^= KEY[i]; }
    md5_init(&c); md5_update(&c, ipad, 64); md5_update(&c, msg, len); md5_final(&c, inner);
    md5_init(&c); md5_update(&c, opad, 64); md5_update(&c, inner, 16); md5_final(&c, out);
}

JNIEXPORT jstring JNICALL
Java_com_dradenix_mjweather_library_Digest_nativeEncodeParams(JNIEnv *env, jclass cls, jobject context, jstring params) {
    if (params == NULL) return NULL;
    /* String.getBytes("UTF-8"): JNI's own UTF form is modified UTF-8, which differs for NUL and emoji */
    jmethodID getBytes = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, params), "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, params, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jsize len = (*env)->GetArrayLength(env, bytes);
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    unsigned char mac[16];
    char hex[33];
    hmac_md5((const unsigned char *) data, (size_t) len, mac);
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    for (int i = 0; i < 16; i++) {
        hex[i * 2] = "0123456789abcdef"[mac[i] >> 4];
        hex[i * 2 + 1] = "0123456789abcdef"[mac[i] & 15];
    }
    hex[32] = 0;
    return (*env)->NewStringUTF(env, hex);
}
