/*
 * Stand-in for the native player library (libPotPlayer.so) behind
 * net.daum.PotPlayer.CorePlayer.PotPlayerLib. It decodes and draws nothing: it hands out handles,
 * keeps the Java object each handle belongs to, and answers as an engine that opened the stream
 * and plays it, calling back into the Java side where it waits for the engine
 * (PotPlayerCore.OnPlayEvent, PotPlayerChat.OnChatMessage). A joined chat connects to the room's
 * host (the chat room stand-in) and passes each message line the room sends on as a chat event.
 */
#include <jni.h>
#include <string.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>
#include <pthread.h>
#include <netdb.h>
#include <sys/socket.h>

#define MAX_HANDLES 1024
#define FN(name) Java_net_daum_PotPlayer_CorePlayer_PotPlayerLib_##name

/* Play events the Java side reads: 2 buffering, 4 buffering done, 6 video size. */
#define EV_BUFFERING 2
#define EV_BUFFERED 4
#define EV_VIDEO_SIZE 6
/* Open error: the arguments name nothing to open (DMBS_ERR | 1 of PotPlayerConst). */
#define DMBS_ERR_ARG_INVALID ((jint)0xE0000001)
/* Chat events: 9003 a user joined, 9004 a message. */
#define CHAT_ONJOIN 9003
#define CHAT_ONMSG 9004

static jobject owners[MAX_HANDLES];
static int play_state[MAX_HANDLES];
static int chat_socks[MAX_HANDLES];
static int next_handle = 1;
static JavaVM *jvm;
/* Held while a room thread calls back, and while a handle's owner is dropped. */
static pthread_mutex_t owners_lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) { jvm = vm; return JNI_VERSION_1_6; }

static int new_handle(JNIEnv *env, jobject owner)
{
	int h = next_handle++;
	if (next_handle >= MAX_HANDLES) next_handle = 1;
	if (owners[h]) (*env)->DeleteGlobalRef(env, owners[h]);
	owners[h] = owner ? (*env)->NewGlobalRef(env, owner) : NULL;
	play_state[h] = 0;
	return h;
}

static void free_handle(JNIEnv *env, jint h)
{
	if (h <= 0 || h >= MAX_HANDLES) return;
	pthread_mutex_lock(&owners_lock);
	if (owners[h]) (*env)->DeleteGlobalRef(env, owners[h]);
	owners[h] = NULL;
	play_state[h] = 0;
	pthread_mutex_unlock(&owners_lock);
}

static jobject owner_of(jint h)
{
	return (h > 0 && h < MAX_HANDLES) ? owners[h] : NULL;
}

static void play_event(JNIEnv *env, jint player, int event, int param, int code)
{
	jobject core = owner_of(player);
	if (!core) return;
	jclass cls = (*env)->GetObjectClass(env, core);
	jmethodID m = (*env)->GetMethodID(env, cls, "OnPlayEvent", "(IIIIILjava/lang/String;)V");
	if (m) (*env)->CallVoidMethod(env, core, m, player, event, param, code, 0, NULL);
	if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static void chat_event(JNIEnv *env, jint chat, int event, const char *param, const char *code, const char *msg, int count)
{
	jobject obj = owner_of(chat);
	if (!obj) return;
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID m = (*env)->GetMethodID(env, cls, "OnChatMessage", "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;III)V");
	if (m) (*env)->CallVoidMethod(env, obj, m, chat, event,
		param ? (*env)->NewStringUTF(env, param) : NULL,
		code ? (*env)->NewStringUTF(env, code) : NULL,
		msg ? (*env)->NewStringUTF(env, msg) : NULL, 0, 0, count);
	if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static void copy_string_field(JNIEnv *env, jobject from, jobject to, const char *name, char *buf, size_t size)
{
	jclass cls = (*env)->GetObjectClass(env, from);
	jfieldID f = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
	jstring s = (jstring)(*env)->GetObjectField(env, from, f);
	buf[0] = 0;
	if (s) {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		strncpy(buf, c, size - 1);
		buf[size - 1] = 0;
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	(void)to;
}

/* ---- module, system ---- */
JNIEXPORT jint JNICALL FN(LibIsExist)(JNIEnv *env, jclass c, jstring path) { return 1; }
JNIEXPORT jint JNICALL FN(GetCpuType)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL FN(GetCpuCount)(JNIEnv *env, jclass c) { long n = sysconf(_SC_NPROCESSORS_ONLN); return n > 0 ? (jint)n : 1; }
JNIEXPORT void JNICALL FN(SetSystemInfo)(JNIEnv *env, jclass c, jint v, jint f, jint t) {}
JNIEXPORT void JNICALL FN(SetNetworkMode)(JNIEnv *env, jclass c, jint wifi) {}
JNIEXPORT void JNICALL FN(SetAuthString)(JNIEnv *env, jclass c, jstring s) {}
JNIEXPORT jint JNICALL FN(GetOpenSLVersion)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL FN(GetOpenGLVersion)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL FN(encryptMessage)(JNIEnv *env, jclass c, jint key, jstring msg) { return msg; }

/* ---- app ---- */
JNIEXPORT jint JNICALL FN(CreatePlayerApp)(JNIEnv *env, jclass c, jstring root, jstring cache, jint movie) { return new_handle(env, NULL); }
JNIEXPORT void JNICALL FN(DestroyPlayerApp)(JNIEnv *env, jclass c, jint app) { free_handle(env, app); }
JNIEXPORT jint JNICALL FN(GetNppChannelPotPlayer)(JNIEnv *env, jclass c, jint p, jint id) { return 0; }
JNIEXPORT jint JNICALL FN(ReleaseNppChannel)(JNIEnv *env, jclass c, jint h) { return 0; }

/* ---- player ---- */
JNIEXPORT jint JNICALL FN(CreatePotPlayer)(JNIEnv *env, jclass c, jobject core, jint app) { return new_handle(env, core); }
JNIEXPORT void JNICALL FN(ReleasePotPlayer)(JNIEnv *env, jclass c, jint p) { if (p > 0 && p < MAX_HANDLES) play_state[p] = 0; }
JNIEXPORT void JNICALL FN(ClosePotPlayer)(JNIEnv *env, jclass c, jint p) { if (p > 0 && p < MAX_HANDLES) play_state[p] = 0; }
JNIEXPORT void JNICALL FN(DestroyPotPlayer)(JNIEnv *env, jclass c, jint p) { free_handle(env, p); }
JNIEXPORT void JNICALL FN(SetEvent)(JNIEnv *env, jclass c, jint p, jint e) {}
JNIEXPORT jint JNICALL FN(OpenCastPotPlayer)(JNIEnv *env, jclass c, jint p, jstring ip, jint port, jstring type, jint w, jint h) { return owner_of(p) ? 1 : 0; }
static int has_text(JNIEnv *env, jstring s, const char *needle)
{
	int found = 0;
	if (!s) return 0;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	found = needle ? strstr(c, needle) != NULL : c[0] != 0;
	(*env)->ReleaseStringUTFChars(env, s, c);
	return found;
}
/* A stream opens from a host address, or from a URL (scheme://...); anything else is refused. */
JNIEXPORT jint JNICALL FN(OpenFilePotPlayer)(JNIEnv *env, jclass c, jint p, jstring path, jstring host, jint v, jstring ext)
{
	if (!owner_of(p)) return 0;
	return (has_text(env, host, NULL) || has_text(env, path, "://")) ? 1 : DMBS_ERR_ARG_INVALID;
}
JNIEXPORT jboolean JNICALL FN(StartPotPlayer)(JNIEnv *env, jclass c, jint p, jint mode, jint w, jint h)
{
	if (!owner_of(p)) return JNI_FALSE;
	play_state[p] = 2;
	play_event(env, p, EV_BUFFERING, 0, 0);
	play_event(env, p, EV_BUFFERED, 100, 0);
	play_event(env, p, EV_VIDEO_SIZE, 640, 360);
	return JNI_TRUE;
}
JNIEXPORT void JNICALL FN(LoadPlayerConfig)(JNIEnv *env, jclass c, jint p, jobject cfg) {}
JNIEXPORT void JNICALL FN(SavePlayerConfig)(JNIEnv *env, jclass c, jint p, jobject cfg) {}
JNIEXPORT jint JNICALL FN(IsUsingHWDecoder)(JNIEnv *env, jclass c, jint p, jint f) { return 0; }
JNIEXPORT jint JNICALL FN(OpenSubtitlePotPlayer)(JNIEnv *env, jclass c, jint p, jstring path, jint enc, jint t) { return 0; }
JNIEXPORT void JNICALL FN(SetSubtitleTimePotPlayer)(JNIEnv *env, jclass c, jint p, jint i) {}
JNIEXPORT jint JNICALL FN(GetStreamInfo)(JNIEnv *env, jclass c, jint p, jint id, jint mode) { return 0; }
JNIEXPORT jint JNICALL FN(OnVideoData)(JNIEnv *env, jclass c, jint p, jbyteArray d, jint s, jint dts, jint pts, jint f) { return 0; }
JNIEXPORT jint JNICALL FN(OnAudioData)(JNIEnv *env, jclass c, jint p, jbyteArray d, jint s, jint dts, jint pts, jint f) { return 0; }
JNIEXPORT void JNICALL FN(AttachVideoSurface)(JNIEnv *env, jclass c, jint p, jobject s) {}
JNIEXPORT void JNICALL FN(AttachSubtitleSurface)(JNIEnv *env, jclass c, jint p, jobject s) {}
JNIEXPORT void JNICALL FN(DetachVideoSurface)(JNIEnv *env, jclass c, jint p) {}
JNIEXPORT void JNICALL FN(DetachSubtitleSurface)(JNIEnv *env, jclass c, jint p) {}
JNIEXPORT jint JNICALL FN(DetectMediaInfo)(JNIEnv *env, jclass c, jint p, jstring path, jint f, jint t, jint w, jobject item) { return 0; }
JNIEXPORT jint JNICALL FN(SetScreenSize)(JNIEnv *env, jclass c, jint p, jint w, jint h, jint m) { return 0; }
JNIEXPORT jint JNICALL FN(GetPlayerTimeItem)(JNIEnv *env, jclass c, jint p, jobject item) { return 0; }
JNIEXPORT jint JNICALL FN(GetPlayerSubtitleStyleItem)(JNIEnv *env, jclass c, jint p, jobject item) { return 0; }
JNIEXPORT void JNICALL FN(SetMultiChannel)(JNIEnv *env, jclass c, jint p, jint id) {}
JNIEXPORT jint JNICALL FN(GetChannelInfo)(JNIEnv *env, jclass c, jint p, jobject item) { return owner_of(p) ? 1 : 0; }
JNIEXPORT jint JNICALL FN(GetMultiChannelInfo)(JNIEnv *env, jclass c, jint p, jobjectArray items) { return 0; }
/* Int values: 2 pauses, 3 resumes; reading 3 gives the play state (2 playing, as the player reads it; 3 paused). */
JNIEXPORT void JNICALL FN(SetPlayerIntValue)(JNIEnv *env, jclass c, jint p, jint type, jint v)
{
	if (p <= 0 || p >= MAX_HANDLES || !play_state[p]) return;
	if (type == 2) play_state[p] = 3;
	else if (type == 3) play_state[p] = 2;
}
JNIEXPORT jint JNICALL FN(GetPlayerIntValue)(JNIEnv *env, jclass c, jint p, jint type)
{
	if (p <= 0 || p >= MAX_HANDLES) return 0;
	return type == 3 ? play_state[p] : 0;
}
JNIEXPORT void JNICALL FN(EnableBluetoothMode)(JNIEnv *env, jclass c, jint p, jboolean o) {}
JNIEXPORT void JNICALL FN(SetupHWDecoder)(JNIEnv *env, jclass c, jint p, jint l, jint s, jint ch) {}
JNIEXPORT jint JNICALL FN(FillAudioTrack)(JNIEnv *env, jclass c, jint p, jbyteArray d, jint s) { return 0; }
JNIEXPORT jint JNICALL FN(VideoRendererPrepare)(JNIEnv *env, jclass c, jint p, jint param) { return 0; }
JNIEXPORT void JNICALL FN(VideoRendererCreate)(JNIEnv *env, jclass c, jint p, jint w, jint h) {}
JNIEXPORT void JNICALL FN(VideoRendererDestroy)(JNIEnv *env, jclass c, jint p) {}
JNIEXPORT void JNICALL FN(VideoRendererDraw)(JNIEnv *env, jclass c, jint p) {}
JNIEXPORT void JNICALL FN(VideoRendererUpdate)(JNIEnv *env, jclass c, jint p, jobject bmp) {}
JNIEXPORT void JNICALL FN(VideoRendererEvent)(JNIEnv *env, jclass c, jint p, jint e, jint param) {}
JNIEXPORT void JNICALL FN(PotPlayerKickChat)(JNIEnv *env, jclass c, jint p) {}

/* ---- broadcast ---- */
JNIEXPORT jint JNICALL FN(CreatePotBroadcat)(JNIEnv *env, jclass c, jobject a, jint max, jint br) { return new_handle(env, NULL); }
JNIEXPORT void JNICALL FN(DestroyPotBroadcat)(JNIEnv *env, jclass c, jint b) { free_handle(env, b); }
JNIEXPORT jint JNICALL FN(OpenPotBroadcat)(JNIEnv *env, jclass c, jint b, jobject item) { return 1; }
JNIEXPORT jint JNICALL FN(StatusPotBroadcat)(JNIEnv *env, jclass c, jint b) { return 0; }
JNIEXPORT void JNICALL FN(ClosePotBroadcat)(JNIEnv *env, jclass c, jint b) {}

/* ---- chat ---- */
JNIEXPORT jint JNICALL FN(CreateChat)(JNIEnv *env, jclass c, jobject chat, jint app) { return new_handle(env, chat); }
/* Leaving closes the room connection; its thread ends on it. */
static void leave_room(jint chat)
{
	if (chat <= 0 || chat >= MAX_HANDLES || chat_socks[chat] <= 0) return;
	shutdown(chat_socks[chat], SHUT_RDWR);
	chat_socks[chat] = 0;
}
JNIEXPORT void JNICALL FN(DestroyChat)(JNIEnv *env, jclass c, jint chat) { leave_room(chat); free_handle(env, chat); }

struct room { jint chat; int sock; };

/* Reads the room's lines "MSG<TAB>uid<TAB>id<TAB>message" and hands each on as a message event. */
static void *room_thread(void *arg)
{
	struct room r = *(struct room *)arg;
	FILE *in;
	char line[4096];
	JNIEnv *env;
	free(arg);
	in = fdopen(r.sock, "r");
	if (!in) { close(r.sock); return NULL; }
	if ((*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL) != 0) { fclose(in); return NULL; }
	while (fgets(line, sizeof line, in)) {
		char *uid, *id, *msg;
		line[strcspn(line, "\r\n")] = 0;
		if (strncmp(line, "MSG\t", 4) != 0) continue;
		msg = line + 4;
		uid = strsep(&msg, "\t");
		id = strsep(&msg, "\t");
		if (!id || !msg) continue;
		if ((*env)->PushLocalFrame(env, 16) != 0) break;
		pthread_mutex_lock(&owners_lock);
		chat_event(env, r.chat, CHAT_ONMSG, uid, id, msg, -1);
		pthread_mutex_unlock(&owners_lock);
		(*env)->PopLocalFrame(env, NULL);
	}
	fclose(in);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

/* Connects to the room's host and port and names the channel, user and nickname on a first line. */
static void enter_room(JNIEnv *env, jint chat, jobject item, const char *channel, const char *uid, const char *nick)
{
	char host[256], port[16], hello[1024];
	struct addrinfo hints, *addr = NULL;
	struct room *r;
	pthread_t th;
	int sock;
	copy_string_field(env, item, NULL, "Host", host, sizeof host);
	snprintf(port, sizeof port, "%d", (*env)->GetIntField(env, item, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, item), "Port", "I")));
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &addr) != 0) return;
	sock = socket(addr->ai_family, addr->ai_socktype, 0);
	if (sock < 0 || connect(sock, addr->ai_addr, addr->ai_addrlen) != 0) {
		if (sock >= 0) close(sock);
		freeaddrinfo(addr);
		return;
	}
	freeaddrinfo(addr);
	snprintf(hello, sizeof hello, "JOIN\t%s\t%s\t%s\n", channel, uid, nick);
	if (write(sock, hello, strlen(hello)) < 0) { close(sock); return; }
	r = malloc(sizeof *r);
	r->chat = chat;
	r->sock = sock;
	chat_socks[chat] = sock;
	if (pthread_create(&th, NULL, room_thread, r) != 0) { close(sock); chat_socks[chat] = 0; free(r); return; }
	pthread_detach(th);
}
/* Joining enters the room and answers with the joined user, as the room sends it; returns the chat handle. */
JNIEXPORT jint JNICALL FN(JoinChat)(JNIEnv *env, jclass c, jint chat, jobject item)
{
	char uid[256], nick[256], channel[256];
	if (!owner_of(chat)) return 0;
	copy_string_field(env, item, NULL, "UId", uid, sizeof uid);
	copy_string_field(env, item, NULL, "NickName", nick, sizeof nick);
	copy_string_field(env, item, NULL, "ChannelId", channel, sizeof channel);
	leave_room(chat);
	enter_room(env, chat, item, channel, uid, nick);
	chat_event(env, chat, CHAT_ONJOIN, uid, uid, nick, 1);
	return chat;
}
JNIEXPORT void JNICALL FN(LeaveChat)(JNIEnv *env, jclass c, jint chat) { leave_room(chat); }
JNIEXPORT void JNICALL FN(SetClientNickName)(JNIEnv *env, jclass c, jint chat, jstring n, jstring p, jstring u, jstring k) {}
JNIEXPORT void JNICALL FN(ReportChat)(JNIEnv *env, jclass c, jint chat, jstring a, jstring b, jstring t, jstring ty, jstring i, jstring l) {}
JNIEXPORT void JNICALL FN(EnterChatMsg)(JNIEnv *env, jclass c, jint chat, jstring msg, jint pym, jint extra) {}
