/*
 * Stand-in for libGameMidlet, the native game, which is not rebuilt here. It holds no game logic:
 * it keeps the 400x240 ARGB frame that yayoPaint draws and getScreenBuffer returns, and shows on it
 * what reached it from Java:
 *   background  dark blue once yayoInitMidlet ran, with a grey border (black before)
 *   (0,0) 20x20   last key press:   red,  green channel = game key code & 0xFF
 *   (20,0) 20x20  last key release: blue, green channel = game key code & 0xFF
 *   10x10 square at the last mouse down (green), move (yellow), up (cyan), in game coordinates
 *   (380,0) 20x20 last yayoCallback: 1 green, 0 red, any other value grey
 *   (360,0) 20x20 yayoPaying: orange;  (340,0) 20x20 yayoExitGame: white
 */
#include <jni.h>

#define W 400
#define H 240
#define BORDER 4
#define NONE (-1)

static jint frame[W * H];
static int initialised, paying, exited;
static int pressed = NONE, released = NONE, callback = NONE;
static int mouse[3][2] = {{NONE, NONE}, {NONE, NONE}, {NONE, NONE}};
static const jint mouseColour[3] = {0xFF00FF00, 0xFFFFFF00, 0xFF00FFFF};

static void fill(int x, int y, int w, int h, jint colour) {
	for (int j = y < 0 ? 0 : y; j < y + h && j < H; j++)
		for (int i = x < 0 ? 0 : x; i < x + w && i < W; i++)
			frame[j * W + i] = colour;
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoInitMidlet(JNIEnv *env, jobject self) {
	/* a new game: nothing has reached it yet */
	initialised = 1;
	paying = exited = 0;
	pressed = released = callback = NONE;
	for (int k = 0; k < 3; k++) mouse[k][0] = mouse[k][1] = NONE;
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoPaint(JNIEnv *env, jobject self) {
	fill(0, 0, W, H, initialised ? 0xFF808080 : 0xFF000000);
	if (initialised) fill(BORDER, BORDER, W - 2 * BORDER, H - 2 * BORDER, 0xFF102040);
	if (pressed != NONE) fill(0, 0, 20, 20, 0xFFFF0000 | (pressed & 0xFF) << 8);
	if (released != NONE) fill(20, 0, 20, 20, 0xFF0000FF | (released & 0xFF) << 8);
	for (int k = 0; k < 3; k++)
		if (mouse[k][0] != NONE) fill(mouse[k][0] - 5, mouse[k][1] - 5, 10, 10, mouseColour[k]);
	if (callback != NONE) fill(380, 0, 20, 20, callback == 1 ? 0xFF00C000 : callback == 0 ? 0xFFC00000 : 0xFF808080);
	if (paying) fill(360, 0, 20, 20, 0xFFFF8000);
	if (exited) fill(340, 0, 20, 20, 0xFFFFFFFF);
}

JNIEXPORT jintArray JNICALL Java_yayo_account_YayoGameMidlet_getScreenBuffer(JNIEnv *env, jobject self) {
	jintArray pixels = (*env)->NewIntArray(env, W * H);
	(*env)->SetIntArrayRegion(env, pixels, 0, W * H, frame);
	return pixels;
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoKeyPress(JNIEnv *env, jobject self, jint code) {
	pressed = code;
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoKeyRelease(JNIEnv *env, jobject self, jint code) {
	released = code;
}

static void mouseAt(int kind, jint x, jint y) {
	mouse[kind][0] = x;
	mouse[kind][1] = y;
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoMouseDown(JNIEnv *env, jobject self, jint x, jint y) {
	mouseAt(0, x, y);
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoMouseMove(JNIEnv *env, jobject self, jint x, jint y) {
	mouseAt(1, x, y);
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoMouseUp(JNIEnv *env, jobject self, jint x, jint y) {
	mouseAt(2, x, y);
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoCallback(JNIEnv *env, jobject self, jint value) {
	callback = value;
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoPaying(JNIEnv *env, jobject self) {
	paying = 1;
}

JNIEXPORT void JNICALL Java_yayo_account_YayoGameMidlet_yayoExitGame(JNIEnv *env, jobject self) {
	exited = 1;
}
