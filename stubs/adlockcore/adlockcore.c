/*
 * Stand-in for the app's native core library "adlockcore" (the filtering engine, the local web UI
 * server and the licence logic), which is not part of this source tree and can't be had. It is
 * not the engine: it filters nothing and serves no page. It implements every native method that
 * the built Java declares, keeping plain state (switches, status, flags) that the Java callers
 * read back, so that the app's own code runs under Robolectric.
 *
 * Settings (Java system properties, read by core_pre_run):
 *   adlockcore.managing_port  port of the managing (web UI) server on 127.0.0.1; none (0) by default
 *   adlockcore.filtering      the user's filtering switch, 0 or 1 (default 0)
 *   adlockcore.autostart      the user's autostart switch, 0 or 1 (default 0)
 *   adlockcore.toggling       a filtration toggle in progress, 0 or 1 (default 0)
 * Read on each call (the certificate flow of MainActivity and ActivitySaveCertificate):
 *   adlockcore.cert_path           the file of the core's CA certificate (get_cert_path; "" by default)
 *   adlockcore.cert_not_installed  1 when the core finds its certificate not installed (default 0)
 *
 * The licence answer always refuses; the subscription and purchase answers say unpaid.
 *
 * The other version's VPN service (com.jallalor.logic.JallalorVpnService) has natives of its own,
 * at the end: a context handle, the packet loop (which runs on the VPN's descriptor until it is told
 * to stop, and passes no packet), the loaded filter tables, and the self-test that RecoverManager
 * runs through it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* core status: 0 not started (core_pre_run leaves it so; ApplicationEx runs core_run only then), 6 ready, 8 filtering */
static int core_status = 0;
static int filtering_byuser = 0;
static int autostart = 0;
static int toggling = 0;
static int running = 0;
static int stopped_by_bootupreceiver = 0;
static int auth_enabled = 0;
static int subscription_status = 0;
static int guitraffic_actual = 0;
static int revoked = 0;
static int managing_port = 0;
static int interval_ms = 15 * 60 * 1000;
static jobjectArray user_dns = NULL; /* global ref, set by set_ds2 / set_ds */

static void core_log(JNIEnv *env, const char *msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = log ? (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
    if (i == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "adlockcore: %s\n", msg);
        return;
    }
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "adlockcore"), (*env)->NewStringUTF(env, msg));
}

static int property_int(JNIEnv *env, const char *name, int fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL) return fallback;
    const char *s = (*env)->GetStringUTFChars(env, value, NULL);
    int result = atoi(s);
    (*env)->ReleaseStringUTFChars(env, value, s);
    return result;
}

/* JNI names: each "_" in a method name is written "_1" */
#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_jallalor_MainActivity_##name

FN(jint, core_1pre_1run)(JNIEnv *env, jclass c, jobject ctx, jstring libdir, jint pid, jint api, jint fd, jint count,
                       jboolean ipv6, jint uid) {
    managing_port = property_int(env, "adlockcore.managing_port", 0);
    filtering_byuser = property_int(env, "adlockcore.filtering", 0) != 0;
    autostart = property_int(env, "adlockcore.autostart", 0) != 0;
    toggling = property_int(env, "adlockcore.toggling", 0) != 0;
    return 0;
}

FN(jint, core_1run)(JNIEnv *env, jclass c, jobject ctx, jstring basedir) {
    if (core_status < 6) core_status = 6;
    return 0;
}

FN(jint, get_1core_1status)(JNIEnv *env, jclass c) { return core_status; }
FN(jint, get_1managing_1server_1port)(JNIEnv *env, jclass c) { return managing_port; }
FN(jint, get_1interval)(JNIEnv *env, jclass c) { return interval_ms; }

FN(void, log_1via_1core)(JNIEnv *env, jclass c, jstring msg) {
    if (msg == NULL) return;
    const char *s = (*env)->GetStringUTFChars(env, msg, NULL);
    core_log(env, s);
    (*env)->ReleaseStringUTFChars(env, msg, s);
}

/* the core's locale table is not here: the key stands for its text */
FN(jstring, get_1locale_1value)(JNIEnv *env, jclass c, jstring key) { return key; }

static void set_running(int on) {
    running = on;
    if (core_status >= 6) core_status = on ? 8 : 6;
}

FN(void, start_1filtering)(JNIEnv *env, jclass c, jboolean fortestreport) { set_running(1); }
FN(void, stop_1filtering)(JNIEnv *env, jclass c) { set_running(0); }
FN(void, restart_1filtering)(JNIEnv *env, jclass c) { set_running(filtering_byuser); }
FN(void, toggle_1filtration_1via_1tile_1control)(JNIEnv *env, jclass c, jboolean on) {
    filtering_byuser = on ? 1 : 0;
    set_running(filtering_byuser);
}
FN(jint, get_1status_1filtration_1is_1running)(JNIEnv *env, jclass c) { return running; }
FN(jint, is_1filtration_1toggling_1in_1progress)(JNIEnv *env, jclass c) { return toggling; }
FN(jint, get_1switch_1filtration_1enabled_1byuser)(JNIEnv *env, jclass c) { return filtering_byuser; }
FN(jint, get_1switch_1autostart_1enabled)(JNIEnv *env, jclass c) { return autostart; }

FN(jstring, get_1status_1text)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, running ? "Filtering is on" : "Filtering is off");
}

FN(jstring, get_1stats_1text)(JNIEnv *env, jclass c) {
    char text[64];
    snprintf(text, sizeof text, "Core status %d", core_status);
    return (*env)->NewStringUTF(env, text);
}

FN(void, vpn_1revoked)(JNIEnv *env, jclass c) {
    revoked = 1;
    set_running(0);
}
FN(jboolean, get_1state_1is_1revoked)(JNIEnv *env, jclass c) { return revoked ? JNI_TRUE : JNI_FALSE; }
FN(void, set_1stopped_1by_1bootupreceiver)(JNIEnv *env, jclass c, jint v) { stopped_by_bootupreceiver = v; }
FN(jint, get_1stopped_1by_1bootupreceiver)(JNIEnv *env, jclass c) { return stopped_by_bootupreceiver; }
FN(jboolean, get_1auth_1enabled)(JNIEnv *env, jclass c) { return auth_enabled ? JNI_TRUE : JNI_FALSE; }
FN(void, set_1auth_1enabled)(JNIEnv *env, jclass c, jint v) { auth_enabled = v; }
FN(void, set_1guitraffic_1actual)(JNIEnv *env, jclass c) { guitraffic_actual = 1; }
FN(jint, get_1is_1guitraffic_1actual)(JNIEnv *env, jclass c) { return guitraffic_actual; }

/* licence, purchase and subscription: always refused / unpaid */
FN(jint, is_1license_1valid)(JNIEnv *env, jclass c) { return 0; }
FN(jint, request_1purchase_1completion)(JNIEnv *env, jclass c, jstring product) { return 0; }
FN(jint, check_1subscription_1status)(JNIEnv *env, jclass c) { return subscription_status; }
FN(void, set_1subscription_1status)(JNIEnv *env, jclass c, jint v) { subscription_status = v; }

FN(jint, check_1switch_1cert_1not_1installed)(JNIEnv *env, jclass c) {
    return property_int(env, "adlockcore.cert_not_installed", 0);
}
FN(jstring, get_1cert_1path)(JNIEnv *env, jclass c) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "adlockcore.cert_path"),
                                                    (*env)->NewStringUTF(env, ""));
}
FN(jint, save_1cert)(JNIEnv *env, jclass c, jstring cert) { return 0; }
FN(jstring, get_1cb_1filters_1path)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
FN(jboolean, get_1filter_1local_1traffic_1enabled)(JNIEnv *env, jclass c) { return JNI_FALSE; }

FN(jint, notification_1event)(JNIEnv *env, jclass c, jlong id, jstring event, jlong button) {
    const char *s = event ? (*env)->GetStringUTFChars(env, event, NULL) : "";
    char text[256];
    snprintf(text, sizeof text, "notification_event %lld %s %lld", (long long) id, s, (long long) button);
    if (event) (*env)->ReleaseStringUTFChars(env, event, s);
    core_log(env, text);
    return 0;
}

FN(void, packages_1event)(JNIEnv *env, jclass c, jstring name, jint event) {
    const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : "";
    char text[256];
    snprintf(text, sizeof text, "packages_event %s %d", s, event);
    if (name) (*env)->ReleaseStringUTFChars(env, name, s);
    core_log(env, text);
}

FN(void, handle_1alarm)(JNIEnv *env, jclass c) { core_log(env, "handle_alarm"); }
FN(void, handle_1locale_1changed)(JNIEnv *env, jclass c) { core_log(env, "handle_locale_changed"); }
FN(void, send_1report)(JNIEnv *env, jclass c) { core_log(env, "send_report"); }
FN(void, setn_1ibldr)(JNIEnv *env, jclass c) {}

/* the user's DNS servers */
FN(void, set_1ds2)(JNIEnv *env, jclass c, jobjectArray servers) {
    if (user_dns != NULL) (*env)->DeleteGlobalRef(env, user_dns);
    user_dns = servers ? (jobjectArray) (*env)->NewGlobalRef(env, servers) : NULL;
}

FN(void, set_1ds)(JNIEnv *env, jclass c, jintArray servers) {
    jsize n = servers ? (*env)->GetArrayLength(env, servers) : 0;
    jobjectArray strings = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    jint *ips = n ? (*env)->GetIntArrayElements(env, servers, NULL) : NULL;
    for (jsize k = 0; k < n; k++) {
        char text[16];
        unsigned int ip = (unsigned int) ips[k];
        snprintf(text, sizeof text, "%u.%u.%u.%u", ip >> 24, (ip >> 16) & 255, (ip >> 8) & 255, ip & 255);
        (*env)->SetObjectArrayElement(env, strings, k, (*env)->NewStringUTF(env, text));
    }
    if (ips) (*env)->ReleaseIntArrayElements(env, servers, ips, JNI_ABORT);
    Java_com_jallalor_MainActivity_set_1ds2(env, c, strings);
}

FN(jobject, get_1user_1dns)(JNIEnv *env, jclass c) {
    jclass list_class = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, list_class, (*env)->GetMethodID(env, list_class, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, list_class, "add", "(Ljava/lang/Object;)Z");
    jsize n = user_dns ? (*env)->GetArrayLength(env, user_dns) : 0;
    for (jsize k = 0; k < n; k++)
        (*env)->CallBooleanMethod(env, list, add, (*env)->GetObjectArrayElement(env, user_dns, k));
    return list;
}

/* ---- com.jallalor.logic.JallalorVpnService: the other version's VPN service, and RecoverManager's self-test ---- */
#define VPN(ret, name) JNIEXPORT ret JNICALL Java_com_jallalor_logic_JallalorVpnService_##name

static jlong vpn_context = 0;        /* jni_i's handle; 0 after jni_d */
static volatile int vpn_state = 0;   /* jni_gvs: 0 stopped, 1 the packet loop runs */
static volatile int vpn_stop = 0;
static int vpn_tun = -1;             /* the descriptor the loop runs on; -1 after jni_c */
static int vpn_tables = 0;           /* filter hash tables loaded (jni_i1 less jni_d1) */
static int vpn_domains = 0, vpn_wildcards = 0;
static int vpn_selected_uid = -1;
static int vpn_dot = 0;              /* encrypted DNS seen on the network (tens: DoH, units: DoT); none here */

VPN(jlong, jni_1i)(JNIEnv *env, jobject o, jfloat threshold, jint display_on) { return vpn_context = 1; }
VPN(void, jni_1d)(JNIEnv *env, jobject o, jlong ctx) { vpn_context = 0; }
VPN(void, jni_1st)(JNIEnv *env, jobject o, jlong ctx) { vpn_stop = 0; }
VPN(void, jni_1r)(JNIEnv *env, jobject o, jlong ctx, jint tun, jlong seed, jboolean log_packet, jint persist) {
    vpn_tun = tun;
    vpn_state = 1;
    core_log(env, "vpn loop started");
    while (!vpn_stop) usleep(10000);
    vpn_state = 0;
    core_log(env, "vpn loop stopped");
}
VPN(void, jni_1stp)(JNIEnv *env, jobject o, jlong ctx) { vpn_stop = 1; }
VPN(void, jni_1c)(JNIEnv *env, jobject o, jlong ctx) { vpn_tun = -1; }
VPN(jint, jni_1gvs)(JNIEnv *env, jobject o) { return vpn_state; }
VPN(jint, jni_1g_1mt)(JNIEnv *env, jobject o) { return 1500; }
VPN(void, jni_1s)(JNIEnv *env, jobject o, jlong ctx) {}
VPN(jintArray, jni_1get_1stats)(JNIEnv *env, jobject o, jlong ctx) {
    jint stats[3] = {vpn_tables, vpn_domains, vpn_wildcards};
    jintArray result = (*env)->NewIntArray(env, 3);
    (*env)->SetIntArrayRegion(env, result, 0, 3, stats);
    return result;
}
VPN(jint, jni_1i1)(JNIEnv *env, jobject o, jbyteArray hashes, jint id) { vpn_tables++; return 0; }
VPN(jint, jni_1d1)(JNIEnv *env, jobject o, jint id) { if (vpn_tables > 0) vpn_tables--; return 0; }
VPN(jint, jni_1iedb)(JNIEnv *env, jobject o, jobjectArray domains) { return vpn_domains = domains ? (*env)->GetArrayLength(env, domains) : 0; }
VPN(jint, jni_1iedbw)(JNIEnv *env, jobject o, jobjectArray domains) { return vpn_wildcards = domains ? (*env)->GetArrayLength(env, domains) : 0; }
VPN(jint, jni_1idb)(JNIEnv *env, jobject o, jstring domain) { return 0; }
VPN(void, jni_1acwdn)(JNIEnv *env, jobject o, jstring dns) {}
VPN(jint, jni_1dot)(JNIEnv *env, jobject o, jint interval) { return vpn_dot; }
VPN(void, jni_1ssa)(JNIEnv *env, jobject o, jint uid) { vpn_selected_uid = uid; }
VPN(void, jni_1pcap)(JNIEnv *env, jclass c, jstring file, jint record_size, jint file_size) {}
VPN(void, jni_1socks5)(JNIEnv *env, jobject o, jstring addr, jint port, jstring user, jstring password) {}

/* The self-test: byte 2 says the filtering map answers (the packet loop runs), byte 1 that the
   proxy answers (there is none here), byte 0 counts errors. */
VPN(jlong, jni_1filtering_1test)(JNIEnv *env, jobject o, jint ver, jstring daddr, jint dport, jint uid, jstring data,
                               jboolean udp, jbyteArray psig, jint ipid) {
    return (jlong) (vpn_state ? 1 : 0) << 16;
}
