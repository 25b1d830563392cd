/*
 * Stand-in for the printer SDK's native logger (libStarLogger, not served).
 * initFromJni(directory) makes the log directory and keeps it; logFromJni(message) appends the
 * message, with the time, as one line of StarIO10.log in that directory.
 */
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

static char log_path[4096];

static void make_dirs(char *path) {
    for (char *p = path + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(path, 0700);
            *p = '/';
        }
    }
    mkdir(path, 0700);
}

JNIEXPORT void JNICALL
Java_com_starmicronics_starlogger_StarLogger_initFromJni(JNIEnv *env, jobject self, jstring directory) {
    const char *dir = (*env)->GetStringUTFChars(env, directory, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s", dir);
    make_dirs(path);
    snprintf(log_path, sizeof log_path, "%s/StarIO10.log", dir);
    (*env)->ReleaseStringUTFChars(env, directory, dir);
}

JNIEXPORT void JNICALL
Java_com_starmicronics_starlogger_StarLogger_logFromJni(JNIEnv *env, jobject self, jstring message) {
    if (!log_path[0]) return;
    FILE *file = fopen(log_path, "a");
    if (!file) return;
    const char *text = (*env)->GetStringUTFChars(env, message, NULL);
    char stamp[32];
    time_t now = time(NULL);
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", gmtime(&now));
    fprintf(file, "%s %s\n", stamp, text);
    fclose(file);
    (*env)->ReleaseStringUTFChars(env, message, text);
}
