/*
 * Stand-in for the StarXpand command parser's native library (libStarXpandCommandParser, not served).
 * JNI a(command, emulation, model): reads the StarXpand JSON that StarXpandRenderer writes and returns the
 * printer bytes of its actions, in order: Action.Print.Text (the text), Action.Feed.Line (n lines) and
 * Action.Cut (Full, Partial, FullDirect, PartialDirect, TearOff), for the emulation named: StarPRNT,
 * StarLine, StarGraphic and StarDot (Star line-mode commands) or EscPos and EscPosMobile (ESC/POS).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct { unsigned char *data; size_t size, cap; } out_t;

static void put(out_t *o, const unsigned char *b, size_t n) {
    if (o->size + n > o->cap) {
        o->cap = (o->size + n) * 2 + 64;
        o->data = realloc(o->data, o->cap);
    }
    memcpy(o->data + o->size, b, n);
    o->size += n;
}

static void put3(out_t *o, int a, int b, int c) {
    unsigned char v[3] = { (unsigned char)a, (unsigned char)b, (unsigned char)c };
    put(o, v, 3);
}

/* Puts the UTF-8 bytes of code point cp. */
static void put_utf8(out_t *o, unsigned cp) {
    unsigned char v[4];
    if (cp < 0x80) { v[0] = cp; put(o, v, 1); }
    else if (cp < 0x800) { v[0] = 0xC0 | (cp >> 6); v[1] = 0x80 | (cp & 0x3F); put(o, v, 2); }
    else { v[0] = 0xE0 | (cp >> 12); v[1] = 0x80 | ((cp >> 6) & 0x3F); v[2] = 0x80 | (cp & 0x3F); put(o, v, 3); }
}

/* The value of "key" at or after p: its start (just after the opening quote for a string), or NULL. */
static const char *find_value(const char *p, const char *end, const char *key) {
    size_t n = strlen(key);
    for (; p && p + n + 2 < end; p++) {
        if (*p == '"' && strncmp(p + 1, key, n) == 0 && p[n + 1] == '"') {
            const char *v = p + n + 2;
            while (v < end && (*v == ' ' || *v == ':')) v++;
            if (v < end && *v == '"') v++;
            return v;
        }
    }
    return NULL;
}

/* Decodes a JSON string body that starts at p into o; stops at the closing quote. */
static void put_json_string(out_t *o, const char *p, const char *end) {
    while (p < end && *p != '"') {
        if (*p == '\\' && p + 1 < end) {
            p++;
            switch (*p) {
            case 'n': put_utf8(o, '\n'); break;
            case 't': put_utf8(o, '\t'); break;
            case 'r': put_utf8(o, '\r'); break;
            case 'u': {
                char hex[5] = {0};
                if (p + 4 < end) { memcpy(hex, p + 1, 4); put_utf8(o, (unsigned)strtoul(hex, NULL, 16)); p += 4; }
                break;
            }
            default: put_utf8(o, (unsigned char)*p); break;
            }
            p++;
        } else {
            put(o, (const unsigned char *)p, 1);
            p++;
        }
    }
}

JNIEXPORT jbyteArray JNICALL
Java_com_starmicronics_stario10_internal_starxpandcommand_StarXpandCommandParser_a(
        JNIEnv *env, jobject self, jstring command, jstring emulation, jstring model) {
    const char *json = (*env)->GetStringUTFChars(env, command, NULL);
    const char *emu = (*env)->GetStringUTFChars(env, emulation, NULL);
    int escpos = strcmp(emu, "EscPos") == 0, mobile = strcmp(emu, "EscPosMobile") == 0;
    int star = !escpos && !mobile;
    const char *end = json + strlen(json);
    out_t o = { NULL, 0, 0 };
    jbyteArray result = NULL;

    const char *next;
    for (const char *p = find_value(json, end, "method"); p; p = next) {
        next = find_value(p, end, "method");
        const char *stop = next ? next : end;
        if (strncmp(p, "Action.Print.Text\"", 18) == 0) {
            const char *v = find_value(p, stop, "content");
            if (v) put_json_string(&o, v, stop);
        } else if (strncmp(p, "Action.Feed.Line\"", 17) == 0) {
            const char *v = find_value(p, stop, "lines");
            int lines = v ? atoi(v) : 1;
            if (star) put3(&o, 0x1B, 'a', lines);      /* ESC a n: feed n lines */
            else put3(&o, 0x1B, 'd', lines);           /* ESC d n: print and feed n lines */
        } else if (strncmp(p, "Action.Cut\"", 11) == 0) {
            const char *v = find_value(p, stop, "type");
            int full = v && strncmp(v, "Full\"", 5) == 0, partial = v && strncmp(v, "Partial\"", 8) == 0;
            int fullDirect = v && strncmp(v, "FullDirect", 10) == 0, partialDirect = v && strncmp(v, "PartialDirect", 13) == 0;
            if (star) {                                  /* ESC d n: 0/1 cut here, 2/3 feed to the cutter first */
                if (full) put3(&o, 0x1B, 'd', 2);
                else if (partial) put3(&o, 0x1B, 'd', 3);
                else if (fullDirect) put3(&o, 0x1B, 'd', 0);
                else if (partialDirect) put3(&o, 0x1B, 'd', 1);
                else put3(&o, 0x1B, 'a', 3);             /* TearOff: feed to the tear bar */
            } else if (escpos) {                         /* GS V m [n] */
                if (full) { put3(&o, 0x1D, 'V', 65); put(&o, (const unsigned char *)"\0", 1); }
                else if (partial) { put3(&o, 0x1D, 'V', 66); put(&o, (const unsigned char *)"\0", 1); }
                else if (fullDirect) put3(&o, 0x1D, 'V', 0);
                else if (partialDirect) put3(&o, 0x1D, 'V', 1);
                else put3(&o, 0x1B, 'd', 3);
            } else {
                put3(&o, 0x1B, 'd', 3);                  /* no cutter: feed out for tearing */
            }
        }
    }
    result = (*env)->NewByteArray(env, (jsize)o.size);
    if (o.size) (*env)->SetByteArrayRegion(env, result, 0, (jsize)o.size, (const jbyte *)o.data);
    free(o.data);
    (*env)->ReleaseStringUTFChars(env, command, json);
    (*env)->ReleaseStringUTFChars(env, emulation, emu);
    return result;
}
