/*
 * Stand-in for libWarhead.so, the game's native engine and renderer, which cannot be had.
 * One JNI function for each native method of com.fennetro.warhead.WarheadLib: each prints its
 * name and scalar arguments as one line to stderr and returns a plain fixed value. It keeps no
 * game and calls nothing back into Java.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNICALL Java_com_fennetro_warhead_WarheadLib_##name
#define LOG(...) (fprintf(stderr, __VA_ARGS__), fputc('\n', stderr), fflush(stderr))
#define NOARGS(name) JNIEXPORT void FN(name)(JNIEnv *env, jobject lib) { LOG(#name); }
#define ANSWERS(name, value) JNIEXPORT jboolean FN(name)(JNIEnv *env, jobject lib) { LOG(#name); return value; }

JNIEXPORT void FN(Shutdown)(JNIEnv *env, jobject lib, jboolean finishOnShutdown) {
    LOG("Shutdown %d", finishOnShutdown);
}

JNIEXPORT void FN(SetSettings)(JNIEnv *env, jobject lib, jboolean musicOff, jboolean sfxOff, jfloat volLevel) {
    LOG("SetSettings %d %d %f", musicOff, sfxOff, volLevel);
}

JNIEXPORT void FN(SetHighScores)(JNIEnv *env, jobject lib, jintArray w, jintArray s) {
    LOG("SetHighScores");
}

JNIEXPORT void FN(WarheadInitialize)(JNIEnv *env, jobject lib, jint width, jint height, jobject assets,
        jboolean musicOff, jboolean fxOff, jboolean useMOGA) {
    LOG("WarheadInitialize %d %d %d %d %d", width, height, musicOff, fxOff, useMOGA);
}

JNIEXPORT void FN(HeartBeatTimerCallback)(JNIEnv *env, jobject lib, jobject assets) {
    LOG("HeartBeatTimerCallback");
}

JNIEXPORT void FN(touchesBegan)(JNIEnv *env, jobject lib, jlong timestamp, jint x, jint y) {
    LOG("touchesBegan %lld %d %d", (long long) timestamp, x, y);
}

JNIEXPORT void FN(touchesMoved)(JNIEnv *env, jobject lib, jlong timestamp, jint x, jint y) {
    LOG("touchesMoved %lld %d %d", (long long) timestamp, x, y);
}

JNIEXPORT void FN(touchesEnded)(JNIEnv *env, jobject lib, jlong timestamp, jint x, jint y) {
    LOG("touchesEnded %lld %d %d", (long long) timestamp, x, y);
}

NOARGS(closePauseForceGameOver)
NOARGS(closeShowHelp)
NOARGS(closeCredits)
NOARGS(cancelForcePause)
NOARGS(settingsDoneAction)
NOARGS(unlockPaid)
NOARGS(showFriendsScores)
NOARGS(hideFriendsScores)

JNIEXPORT void FN(clickedPausedButtonAtIndex)(JNIEnv *env, jobject lib, jint buttonIndex) {
    LOG("clickedPausedButtonAtIndex %d", buttonIndex);
}

JNIEXPORT void FN(effectsAction)(JNIEnv *env, jobject lib, jboolean b) {
    LOG("effectsAction %d", b);
}

JNIEXPORT void FN(musicSliderMoved)(JNIEnv *env, jobject lib, jfloat f) {
    LOG("musicSliderMoved %f", f);
}

JNIEXPORT void FN(musicAction)(JNIEnv *env, jobject lib, jboolean b) {
    LOG("musicAction %d", b);
}

ANSWERS(backPressed, JNI_FALSE)
ANSWERS(onMainMenu, JNI_TRUE)
ANSWERS(isPaused, JNI_FALSE)
ANSWERS(openMenu, JNI_FALSE)

JNIEXPORT void FN(loadFBScores)(JNIEnv *env, jobject lib, jint count, jintArray score, jintArray wave,
        jobjectArray name) {
    LOG("loadFBScores %d", count);
}

/* The 22 state arrays of loadGameState (after the AssetManager) and saveGameState. */
#define STATE_ARRAYS jobject battleMap, jobject camInfo, jobject fadeMode, jobject ammo, \
    jobject building, jobject sector, jobject currWave, jobject currSector, jobject currGameMode, \
    jobject currScore, jobject currWaveDuration, jobject currSpawnTimer, \
    jobject currNumMissilesFiredThisWave, jobject currNumMissiles, jobject currMissileTargets, \
    jobject currMissiles, jobject buildingsDestroyedPerSector, jobject numRocketsInAir, \
    jobject currRockets, jobject POWBoxTimer, jobject numPOWBoxes, jobject currPOWBoxes

JNIEXPORT void FN(loadGameState)(JNIEnv *env, jobject lib, jobject assets, STATE_ARRAYS) {
    LOG("loadGameState");
}

JNIEXPORT void FN(saveGameState)(JNIEnv *env, jobject lib, STATE_ARRAYS) {
    LOG("saveGameState");
}

JNIEXPORT void FN(stopSounds)(JNIEnv *env, jobject lib, jbooleanArray slot) {
    LOG("stopSounds");
}
