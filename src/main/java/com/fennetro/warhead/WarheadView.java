/*
 * GL surface view that hosts the native engine. It owns the SoundManager, the WarheadLib bridge
 * and, once initializeEngine runs, the WarheadRenderer. setWarheadActivity and setAM must come
 * first, since initializeEngine wires the library and audio to this view and activity, and the
 * library reads assets through assetManager. Touches go into a fixed static queue. saveState pulls
 * a snapshot of the game out of the engine into a Bundle, and setUserStatus holds a value until a
 * renderer exists.
 */
package com.fennetro.warhead;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WarheadView extends GLSurfaceView {
	/**
	 * The queue and its count are static, so every instance shares one set of ten slots.
	 */
	private static int								maxTouchEvents = 10;
	static int touchEventCount = 0;
	static TouchEvent touchEvents[] = new TouchEvent[maxTouchEvents];
	SoundManager audio = new SoundManager();
	public WarheadRenderer renderer = null;
	public WarheadLib lib = new WarheadLib();
	Warhead activity;
	AssetManager assetManager;
	boolean showingSplash = true;
	private final int frameLimit = 20;
	/**
	 * Holds the last bundle from saveState or setPrevState.
	 */
	Bundle prevState = null;
	boolean stateSaved = false;
	private Context context;
	boolean loadAudioOnStart = true;
	boolean engineStarted = false;
	boolean finishOnShutdown = false;
	boolean pauseRequested = false;
	// Set when a Facebook login starts; the next state restore then cancels the forced pause.
	boolean friendsPending = false;
	public boolean activeSession = false;
	/**
	 * A setUserStatus value that arrived before the renderer existed, applied and cleared in
	 * initializeEngine.
	 */
	private boolean userStatusPending = false;
	private boolean pendingUserStatus = false;
	

	public WarheadView(Context context) {
		super(context);
		this.context = context;
	}
	
	public WarheadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
	}
	
	public WarheadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Saves the game state into the given bundle, or a new one if it is null.
	 */
	public final Bundle saveState(Bundle configurationData) {
		// Before the renderer is initialized nothing is read from the engine, and the given
		// bundle, possibly null, comes back unchanged.
		if (renderer != null && renderer.isInitialized()) {
			Bundle dat;
			if (configurationData == null)
				dat = new Bundle();
			else dat = configurationData;
			
			// Get the data to save
			int battleMap[] = new int[1];
			float camInfo[] = new float[6];
			int fadeMode[] = new int[1];
			int ammo[] = new int[12];
			boolean buildingState[] = new boolean[24];
			boolean sectorState[] = new boolean[4];
			int currWave[] = new int[1];
			int currSector[] = new int[1];
			int currGameMode[] = new int[1];
			int currScore[] = new int[1];
			float currWaveDuration[] = new float[1];
			float currSpawnTimer[] = new float[1];
			int currNumMissilesFiredThisWave[] = new int[1];
			int currNumMissiles[] = new int[1];
			int currMissileTargets[] = new int[255];
			float currMissiles[] = new float[255];
			int buildingsDestroyedPerSector[] = new int[4];
			int numRocketsInAir[] = new int[1];
			float currRockets[] = new float[300];
			float POWBoxTimer[] = new float[1];
			int numPOWBoxes[] = new int[1];
			float currPOWBoxes[] = new float[255];
			
			// Get the data from wrapper
			lib.saveGameState(battleMap, camInfo, fadeMode, ammo, buildingState,
					sectorState, currWave, currSector, currGameMode, currScore,
					currWaveDuration, currSpawnTimer, currNumMissilesFiredThisWave,
					currNumMissiles, currMissileTargets, currMissiles, buildingsDestroyedPerSector,
					numRocketsInAir, currRockets, POWBoxTimer, numPOWBoxes, currPOWBoxes);
			
			// Save the data
			dat.putIntArray("gameState", battleMap);
			dat.putFloatArray("cameraInfo", camInfo);
			dat.putIntArray("fadeMode", fadeMode);
			dat.putIntArray("ammoCount", ammo);
			dat.putBooleanArray("buildingsDestroyed", buildingState);
			dat.putBooleanArray("sectorsAlive", sectorState);
			dat.putIntArray("currWave", currWave);
			dat.putIntArray("currSector", currSector);
			dat.putIntArray("currGameMode", currGameMode);
			dat.putIntArray("currScore", currScore);
			dat.putFloatArray("currWaveDuration", currWaveDuration);
			dat.putFloatArray("currSpawnTimer", currSpawnTimer);
			dat.putIntArray("currNumMissilesFiredThisWave", currNumMissilesFiredThisWave);
			dat.putIntArray("currNumMissiles", currNumMissiles);
			dat.putIntArray("currMissileTargets", currMissileTargets);
			dat.putFloatArray("currMissiles", currMissiles);
			dat.putIntArray("buildingsDestroyedPerSector", buildingsDestroyedPerSector);
			dat.putIntArray("numRocketsInAir", numRocketsInAir);
			dat.putFloatArray("currRockets", currRockets);
			dat.putFloatArray("POWBoxTimer", POWBoxTimer);
			dat.putIntArray("numPOWBoxes", numPOWBoxes);
			dat.putFloatArray("currPOWBoxes", currPOWBoxes);
			// After saving, the surface is marked not ready and the bundle is kept in prevState
			// with stateSaved set.
			renderer.clearSurfaceReady();
			prevState = dat;
			stateSaved = true;
			return dat;
		}
		return configurationData;
	}

	public final void initializeEngine() {
		lib.setWarheadView(this);
		audio.setWarhead(activity);
		audio.setContext(context);
		lib.setWarheadAudio(audio);
		
		// Fresh TouchEvent objects replace every slot of the shared static array.
		for (int i = 0; i < maxTouchEvents; i++) touchEvents[i] = new TouchEvent(this);

		if (loadAudioOnStart) {
			// Load audio
			audio.loadSounds(this.getResources());
		}
		
		renderer = new WarheadRenderer(this);
		if(userStatusPending) {
			renderer.setForcePause(pendingUserStatus);
			userStatusPending = false;
		}
		// setRenderer starts the GL thread and may be called only once per GLSurfaceView, so
		// initializeEngine must not run twice on one view.
		this.setRenderer(renderer);
	}
	
	public final void shutdownEngine() {
		boolean channel[] = new boolean[20];
		for (int i = 0; i < 20; i++) channel[i] = false;
		// Sounds are stopped before Shutdown; an all-false array of 20 slots is passed.
		if (lib != null) lib.stopSounds(channel);
		if (lib != null) {
			lib.Shutdown(finishOnShutdown);
			engineStarted = false;
		}
		if (renderer != null)
			renderer.clearSurfaceReady();
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		// Once touchEventCount reaches 10, events are dropped. The GL thread replays and empties
		// the queue, so both hold its lock.
		synchronized (touchEvents) {
			if (touchEventCount < maxTouchEvents) {
				// getDownTime is when the gesture's first finger went down, so every event of one
				// gesture carries the same timestamp.
				touchEvents[touchEventCount].timestamp = event.getDownTime();
				touchEvents[touchEventCount].type = event.getAction();
				touchEvents[touchEventCount].x = (int) event.getX();
				touchEvents[touchEventCount++].y = (int) event.getY();
			}
		}
		// Returns true even when the event was dropped, so the view keeps receiving the rest of
		// the gesture.
		return true;
	}
	
	public void setAM(AssetManager AM) {
		assetManager = AM;
		return;
	}
	
	public void setPrevState(Bundle bund) {
		prevState = bund;
		return;
	}
	
	/**
	 * Without a renderer only the latest value is kept, to be applied in initializeEngine.
	 */
	public void setUserStatus(boolean toSet) {
		if (renderer != null) {
			renderer.setForcePause(toSet);
		} else {
			userStatusPending = true;
			pendingUserStatus = toSet;
		}
	}
	
	public void setWarheadActivity(Warhead activity) {
 		this.activity = activity;
 	}
}
