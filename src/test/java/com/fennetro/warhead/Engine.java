/*
 * Replaces the native WarheadLib in tests. attach swaps it into the activity's view, and call
 * invokes WarheadLib methods by name the way the native side would. Each overridden method records
 * its name and arguments as one string, which called later matches. After every call or touch the
 * main looper is idled, so messages posted to the activity's handlers run before the test asserts.
 */
package com.fennetro.warhead;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Plays the engine's part in the tests: records the calls that the Java side makes into the
 * engine, and calls WarheadLib's callbacks by name, as the native library does.
 */
class Engine extends WarheadLib {
	/**
	 * Wrapped as a synchronized list because entries can be added from threads other than the
	 * test's.
	 */
	final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * The value backPressed returns; false keeps the activity open on back.
	 */
	boolean quitOnBack = false;
	/**
	 * onMainMenu reports the opposite of this, so false means the main menu is showing.
	 */
	boolean playing = false;

	/** Puts a new engine in place of the activity's native one. */
	static Engine attach(Warhead activity) {
		Engine engine = new Engine();
		// The field is replaced directly, so later calls through warheadView.lib reach this
		// instance.
		activity.warheadView.lib = engine;
		engine.setWarheadView(activity.warheadView);
		engine.setWarheadAudio(activity.warheadView.audio);
		return engine;
	}

	Object call(String name, Object... args) throws Exception {
		// Methods match by name and argument count only; if two overloads have the same count, the
		// first in getDeclaredMethods order wins, and that order is unspecified.
		for (Method method : WarheadLib.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				// Invoking on this runs the overrides here instead of the native methods.
				Object result = method.invoke(this, args);
				idle();
				return result;
			}
		}
		throw new NoSuchMethodException(name);
	}

	static void idle() {
		// Runs every task queued on the main looper, including messages the activity's handlers
		// have received.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch of the given action at (x, y) in the view, then the main looper's work. */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and event time are both now, with meta state 0. The event goes through the
		// view's own dispatch, so its touch listener sees it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	/** A press and release inside the view. */
	static void press(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 1, 1);
		touch(view, MotionEvent.ACTION_UP, 1, 1);
	}

	boolean called(String name, Object... args) {
		// Arrays.deepToString makes array arguments compare by content, so new int[] {45} matches
		// a recorded int[] {45}.
		return calls.contains(name + " " + Arrays.deepToString(args));
	}

	private void record(String name, Object... args) {
		calls.add(name + " " + Arrays.deepToString(args));
	}

	@Override
	public void WarheadInitialize(int width, int height, AssetManager a, boolean musicOff, boolean fxOff, boolean useMOGA) {
		// Only musicOff is recorded from the start-up arguments.
		record("WarheadInitialize", musicOff);
	}

	@Override
	public void HeartBeatTimerCallback(AssetManager a) {
		record("HeartBeatTimerCallback");
	}

	@Override
	public void touchesBegan(long timestamp, int x, int y) {
		record("touchesBegan", x, y);
	}

	@Override
	public void touchesMoved(long timestamp, int x, int y) {
		record("touchesMoved", x, y);
	}

	@Override
	public void touchesEnded(long timestamp, int x, int y) {
		record("touchesEnded", x, y);
	}

	@Override
	public void loadGameState(AssetManager assMan, int[] battleMap, float[] camInfo, int[] fadeMode, int[] ammo,
			boolean[] building, boolean[] sector, int[] currWave, int[] currSector, int[] currGameMode, int[] currScore,
			float[] currWaveDuration, float[] currSpawnTimer, int[] currNumMissilesFiredThisWave, int[] currNumMissiles,
			int[] currMissileTargets, float[] currMissiles, int[] buildingsDestroyedPerSector, int[] numRocketsInAir,
			float[] currRockets, float[] POWBoxTimer, int[] numPOWBoxes, float[] currPOWBoxes) {
		record("loadGameState");
	}

	@Override
	public void cancelForcePause() {
		record("cancelForcePause");
	}

	@Override
	public void Shutdown(boolean finishOnShutdown) {
		record("Shutdown");
	}

	@Override
	public void SetSettings(boolean musicOff, boolean sfxOff, float volLevel) {
		// The float is recorded as text, so 0.25f matches only an exactly equal float.
		record("SetSettings", musicOff, sfxOff, volLevel);
	}

	@Override
	public void SetHighScores(int[] w, int[] s) {
		record("SetHighScores", w, s);
	}

	@Override
	public void settingsDoneAction() {
		record("settingsDoneAction");
	}

	@Override
	public void musicAction(boolean b) {
		record("musicAction", b);
	}

	@Override
	public void clickedPausedButtonAtIndex(int buttonIndex) {
		record("clickedPausedButtonAtIndex", buttonIndex);
	}

	@Override
	public void closeCredits() {
		record("closeCredits");
	}

	@Override
	public void closeShowHelp() {
		record("closeShowHelp");
	}

	@Override
	public boolean backPressed() {
		record("backPressed");
		return quitOnBack;
	}

	@Override
	public boolean openMenu() {
		record("openMenu");
		// Always reports success; the activity ignores this value.
		return true;
	}

	@Override
	public boolean onMainMenu() {
		return !playing;
	}

	@Override
	public boolean isPaused() {
		// Never paused, so onPause during play always calls openMenu.
		return false;
	}

	@Override
	public void showFriendsScores() {
		record("showFriendsScores");
	}

	@Override
	public void hideFriendsScores() {
		record("hideFriendsScores");
	}

	@Override
	public void loadFBScores(int count, int[] score, int[] wave, String[] name) {
		record("loadFBScores", count, score, wave, name);
	}

	@Override
	public void stopSounds(boolean[] slot) {
		record("stopSounds", slot);
	}
}
