/*
 * Stand-in for the maker's native library GSMMultiPortForJ and the GSM modems behind it, which
 * can't be had. It opens no serial port: each modem named by the environment variable
 * VELTERIO_MODEMS (device:speed pairs split by commas, such as COM1:9600,COM3:115200) is held in
 * memory, and the messages it sends are kept there as the records GSMCommon.parseSMSMessage reads.
 * Unset or empty, no device has a modem. It makes and checks no registration key.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef struct Device {
    char *name;
    char *speed;       /* NULL: no modem answers on this device */
    int connected;
    int sent;          /* messages sent so far: the last reference given */
    char *memory;      /* the stored records, oldest first */
    char error[256];   /* the last failure, "" when there was none */
    struct Device *next;
} Device;

static Device *devices = NULL;

static char *copyOf(const char *s, size_t n) {
    char *c = malloc(n + 1);
    memcpy(c, s, n);
    c[n] = 0;
    return c;
}

static Device *add(const char *name, size_t nameLength) {
    Device **last = &devices;
    while (*last) last = &(*last)->next;
    *last = calloc(1, sizeof(Device));
    (*last)->name = copyOf(name, nameLength);
    (*last)->memory = copyOf("", 0);
    return *last;
}

/* Reads the setting once, when GSMMultiPort's static block loads the library. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    const char *list = getenv("VELTERIO_MODEMS");
    while (list && *list) {
        const char *end = strchr(list, ',');
        size_t length = end ? (size_t)(end - list) : strlen(list);
        const char *colon = memchr(list, ':', length);
        if (colon) {
            add(list, colon - list)->speed = copyOf(colon + 1, length - (colon - list) - 1);
        }
        list = end ? end + 1 : NULL;
    }
    return JNI_VERSION_1_8;
}

/* A copy of the string's modified UTF-8, "" for null; the caller frees it. */
static char *chars(JNIEnv *env, jstring s) {
    const char *utf;
    char *c;
    if (s == NULL) return copyOf("", 0);
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    c = copyOf(utf, strlen(utf));
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return c;
}

static Device *device(JNIEnv *env, jstring name) {
    char *wanted = chars(env, name);
    Device *d;
    for (d = devices; d && strcmp(d->name, wanted) != 0; d = d->next);
    if (d == NULL) d = add(wanted, strlen(wanted));
    free(wanted);
    return d;
}

static int answers(JNIEnv *env, Device *d, jstring baudrate) {
    char *baud = chars(env, baudrate);
    int ok = d->speed && strcmp(d->speed, baud) == 0;
    if (d->speed == NULL) {
        snprintf(d->error, sizeof d->error, "no modem on %s", d->name);
    } else if (!ok) {
        snprintf(d->error, sizeof d->error, "%s answers at %s, not %s", d->name, d->speed, baud);
    }
    free(baud);
    return ok;
}

static int connected(Device *d) {
    if (!d->connected) snprintf(d->error, sizeof d->error, "%s is not connected", d->name);
    return d->connected;
}

/* Stores the message as a record and gives its reference, or -1. */
static jint sendMessage(JNIEnv *env, jstring dev, jint encoding, jbyteArray text,
                        jstring phonenumber) {
    Device *d = device(env, dev);
    jclass stringClass;
    jstring decoded;
    jsize n, i;
    char *content, *number, stamp[32];
    size_t length, used;
    time_t now;
    if (!connected(d)) return -1;
    /* new String(text, "GB2312"): the callers hand the text on as GB2312 bytes */
    stringClass = (*env)->FindClass(env, "java/lang/String");
    decoded = (*env)->NewObject(env, stringClass,
                                (*env)->GetMethodID(env, stringClass, "<init>",
                                                    "([BLjava/lang/String;)V"),
                                text, (*env)->NewStringUTF(env, "GB2312"));
    if (decoded == NULL) return -1;
    n = (*env)->GetStringLength(env, decoded);
    if (encoding == 8) {
        const jchar *utf16 = (*env)->GetStringChars(env, decoded, NULL);
        length = 4 * (size_t)n;
        content = malloc(length + 1);
        content[0] = 0;
        for (i = 0; i < n; i++) sprintf(content + 4 * i, "%04x", utf16[i]);
        (*env)->ReleaseStringChars(env, decoded, utf16);
    } else {
        content = chars(env, decoded);
        length = n;
    }
    number = chars(env, phonenumber);
    now = time(NULL);
    strftime(stamp, sizeof stamp, "%y/%m/%d,%H:%M:%S", localtime(&now));
    used = strlen(d->memory);
    d->memory = realloc(d->memory, used + strlen(stamp) + strlen(number) + strlen(content) + 64);
    sprintf(d->memory + used, "3|SM|%s|%s|%d|%lu|%s||", stamp, number, (int)encoding,
            (unsigned long)length, content);
    free(number);
    free(content);
    return ++d->sent;
}

static jstring readAll(JNIEnv *env, jstring dev, jint selectOper) {
    Device *d = device(env, dev);
    jstring all;
    if (!connected(d)) return NULL;
    all = (*env)->NewStringUTF(env, d->memory);
    if (selectOper == 0) d->memory[0] = 0;
    return all;
}

JNIEXPORT jboolean JNICALL Java_VelteRio_GSMMultiPort_VelteRioInit(JNIEnv *env, jobject self,
        jstring dev, jstring baudrate, jstring initstring, jstring charset, jboolean swHandshake,
        jstring sn) {
    Device *d = device(env, dev);
    if (!answers(env, d, baudrate)) return JNI_FALSE;
    d->connected = 1;
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_VelteRio_GSMMultiPort_VelteRioAutoTest(JNIEnv *env, jclass cls) {
    size_t size = 1;
    char *ports;
    jstring result;
    Device *d;
    for (d = devices; d; d = d->next) {
        if (d->speed) size += strlen(d->name) + strlen(d->speed) + 3;
    }
    ports = calloc(size, 1);
    for (d = devices; d; d = d->next) {
        if (d->speed) sprintf(ports + strlen(ports), "%s|%s||", d->name, d->speed);
    }
    result = (*env)->NewStringUTF(env, ports);
    free(ports);
    return result;
}

JNIEXPORT jstring JNICALL Java_VelteRio_GSMMultiPort_VelteRioGetSnInfo(JNIEnv *env, jobject self,
        jstring dev, jstring baudrate) {
    Device *d = device(env, dev);
    char info[512];
    if (!answers(env, d, baudrate)) return NULL;
    snprintf(info, sizeof info, "GSM modem stand-in on %s at %s bps", d->name, d->speed);
    return (*env)->NewStringUTF(env, info);
}

JNIEXPORT jstring JNICALL Java_VelteRio_GSMMultiPort_VelteRioCommand(JNIEnv *env, jobject self,
        jstring dev, jstring cmdstr, jstring resp) {
    Device *d = device(env, dev);
    char *cmd, *reply, *expected;
    jstring result = NULL;
    if (!connected(d)) return NULL;
    cmd = chars(env, cmdstr);
    expected = chars(env, resp);
    reply = malloc(strlen(cmd) + 8);
    /* the modem echoes the command, then answers */
    sprintf(reply, "%s\r\n%s", cmd, strncmp(cmd, "AT", 2) == 0 ? "OK" : "ERROR");
    if (strstr(reply, expected)) {
        result = (*env)->NewStringUTF(env, reply);
    } else {
        snprintf(d->error, sizeof d->error, "no %s in the reply", expected);
    }
    free(cmd);
    free(expected);
    free(reply);
    return result;
}

JNIEXPORT jboolean JNICALL Java_VelteRio_GSMMultiPort_VelteRioSMSsend(JNIEnv *env, jobject self,
        jstring dev, jstring serviceCenterAddress, jint encoding, jbyteArray text,
        jstring phonenumber, jboolean requestStatusReport) {
    return sendMessage(env, dev, encoding, text, phonenumber) > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_VelteRio_GSMMultiPort_VelteRioSMSsendEx(JNIEnv *env, jobject self,
        jstring dev, jstring serviceCenterAddress, jint encoding, jbyteArray text,
        jstring phonenumber, jboolean requestStatusReport) {
    return sendMessage(env, dev, encoding, text, phonenumber);
}

JNIEXPORT jstring JNICALL Java_VelteRio_GSMMultiPort_VelteRioSMSReadAll(JNIEnv *env, jobject self,
        jstring dev, jint selectOper) {
    return readAll(env, dev, selectOper);
}

JNIEXPORT jstring JNICALL Java_VelteRio_GSMMultiPort_VelteRioSMSReadAllEx(JNIEnv *env,
        jobject self, jstring dev, jint selectOper) {
    return readAll(env, dev, selectOper);
}

JNIEXPORT jstring JNICALL Java_VelteRio_GSMMultiPort_VelteRioGetErrorMsg(JNIEnv *env,
        jobject self, jstring dev) {
    return (*env)->NewStringUTF(env, device(env, dev)->error);
}

JNIEXPORT jboolean JNICALL Java_VelteRio_GSMMultiPort_VelteRioIsConn(JNIEnv *env, jobject self,
        jstring dev) {
    return device(env, dev)->connected ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_VelteRio_GSMMultiPort_VelteRioRelease(JNIEnv *env, jobject self,
        jstring dev) {
    device(env, dev)->connected = 0;
}
