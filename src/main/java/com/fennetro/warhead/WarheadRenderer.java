/*
 * Runs on the GL thread and drives the engine in view.lib. onSurfaceChanged records the size, lets
 * frames draw and starts the engine once, either by restoring view.prevState when it holds the
 * needed arrays or by a fresh initialization that begins with a splash wait. onDrawFrame does
 * nothing until a surface size is known, then either waits out the splash or replays the touch
 * queue the view fills and runs one heartbeat. Flags on the view carry state between these
 * callbacks and the activity.
 */
package com.fennetro.warhead;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class WarheadRenderer implements	GLSurfaceView.Renderer {

	private WarheadView view;
	/**
	 * Set by onSurfaceChanged and cleared by clearSurfaceReady; frames are skipped while it is
	 * false.
	 */
	private boolean surfaceReady;
	private boolean initialized;
	private boolean forcePause;
	/**
	 * Set only by setForcePause and never cleared here, so the engine starts only on a surface
	 * change that follows a setForcePause call.
	 */
	private boolean stateRestorePending;
	private int width;
	private int height;
	
	WarheadRenderer(WarheadView view) {
		this.view = view;
		surfaceReady = false;
		initialized = false;
		forcePause = false;
		stateRestorePending = false;
	}
	
	/**
	 * Frames stop drawing until the next onSurfaceChanged.
	 */
	public final void clearSurfaceReady() {
		surfaceReady = false;
	}
	
	/**
	 * Also marks a restore as pending, which is what lets the next onSurfaceChanged start the
	 * engine.
	 */
	public final void setForcePause(boolean val) {
		forcePause = val;
		stateRestorePending = true;
	}
	
	public final boolean isInitialized() {
		return initialized;
	}
	
	@Override
	public final void onDrawFrame(GL10 gl) {
		if (surfaceReady) {
			if(view.showingSplash) {
				// While view.showingSplash is set, frames only wait. 3000 ms after the start time,
				// queued touches are dropped and messages 7 and 9 are sent.
				if(System.currentTimeMillis() - view.activity.getStartTime() > 3000) {
					
					// With a start time of 10000, a frame at 13000 keeps waiting and one at 13001
					// ends the splash.
					view.showingSplash = false;
				
					synchronized (view.touchEvents) { view.touchEventCount = 0; }
					view.activity.messageHandler.sendEmptyMessage(7);
					view.activity.messageHandler.sendEmptyMessage(9);
				}
			}
			else {
					// Touches queued by the view are replayed in order on this thread, then the
					// queue is emptied, under the lock the view takes to queue them. Other action
					// types are skipped.
					synchronized (view.touchEvents) {
						for(int i = 0; i < view.touchEventCount; i++) {
							if(view.touchEvents[i].type == MotionEvent.ACTION_MOVE)
								view.lib.touchesMoved(view.touchEvents[i].timestamp, view.touchEvents[i].x, view.touchEvents[i].y);
							else if(view.touchEvents[i].type == MotionEvent.ACTION_UP)
								view.lib.touchesEnded(view.touchEvents[i].timestamp, view.touchEvents[i].x, view.touchEvents[i].y);
							else if(view.touchEvents[i].type == MotionEvent.ACTION_DOWN)
								view.lib.touchesBegan(view.touchEvents[i].timestamp, view.touchEvents[i].x, view.touchEvents[i].y);
						}
				
						view.touchEventCount = 0;
					}
					
					// view.finishOnShutdown is true for exactly the duration of the heartbeat
					// call.
					view.finishOnShutdown = true;
					view.lib.HeartBeatTimerCallback(view.assetManager);
					view.finishOnShutdown = false;
					
					// While view.loadAudioOnStart is set, every frame posts message 7 to the game
					// handler through audio.sendStopMessage.
					if(view.loadAudioOnStart)
						view.audio.sendStopMessage();
			}
		}
	}
	
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		surfaceReady = true;

		if(stateRestorePending) {
			// view.engineStarted makes later surface changes, such as a resize, skip
			// initialization.
			if(!view.engineStarted) {
				
				boolean needsInitialization = true;
				
				if(view.prevState != null) {
					
					int[] gameState = view.prevState.getIntArray("gameState");
					float[] cameraInfo = view.prevState.getFloatArray("cameraInfo");
					int[] fadeMode = view.prevState.getIntArray("fadeMode");
					int[] ammoCount = view.prevState.getIntArray("ammoCount");
					boolean[] buildingsDestroyed = view.prevState.getBooleanArray("buildingsDestroyed");
					boolean[] sectorsAlive = view.prevState.getBooleanArray("sectorsAlive");
					int[] currWave = view.prevState.getIntArray("currWave");
					int[] currSector = view.prevState.getIntArray("currSector");
					int[] currGameMode = view.prevState.getIntArray("currGameMode");
					int[] currScore = view.prevState.getIntArray("currScore");
					float[] currWaveDuration = view.prevState.getFloatArray("currWaveDuration");
					float[] currSpawnTimer = view.prevState.getFloatArray("currSpawnTimer");
					int[] currNumMissilesFiredThisWave = view.prevState.getIntArray("currNumMissilesFiredThisWave");
					int[] currNumMissiles = view.prevState.getIntArray("currNumMissiles");
					int[] currMissileTargets = view.prevState.getIntArray("currMissileTargets");
					float[] currMissiles = view.prevState.getFloatArray("currMissiles");
					int[] buildingsDestroyedPerSector = view.prevState.getIntArray("buildingsDestroyedPerSector");
					int[] numRocketsInAir = view.prevState.getIntArray("numRocketsInAir");
					float[] currRockets = view.prevState.getFloatArray("currRockets");
					float[] POWBoxTimer = view.prevState.getFloatArray("POWBoxTimer");
					int[] numPOWBoxes = view.prevState.getIntArray("numPOWBoxes");
					float[] currPOWBoxes = view.prevState.getFloatArray("currPOWBoxes");
					
					
				
					// Only these three arrays are checked; the rest go to loadGameState as read,
					// possibly null, and if any of the three is missing the fresh start below runs
					// instead.
					if(gameState != null && cameraInfo != null && fadeMode != null) {
						
						
						// On this path view.showingSplash is left false so onDrawFrame skips the
						// 3000 ms wait, and message 7 is sent at once.
						view.lib.WarheadInitialize(width, height, view.assetManager, true, true, view.pauseRequested);
						initialized = true;
						
						view.lib.loadGameState(view.assetManager, gameState, cameraInfo, fadeMode, ammoCount, buildingsDestroyed, sectorsAlive, currWave, currSector, currGameMode, currScore, currWaveDuration, currSpawnTimer, currNumMissilesFiredThisWave, currNumMissiles, currMissileTargets, currMissiles, buildingsDestroyedPerSector, numRocketsInAir, currRockets, POWBoxTimer, numPOWBoxes, currPOWBoxes);
						
						// A pending friends request cancels the engine's forced pause, and the
						// flag is cleared either way.
						if(view.friendsPending) {
							view.lib.cancelForcePause();
						}
						
						view.friendsPending = false;
						
						view.showingSplash = false;
						view.activity.messageHandler.sendEmptyMessage(7);
						view.stateSaved = false;
						
						needsInitialization = false;
					}
				}
		
				// On a fresh start, setting view.showingSplash makes onDrawFrame wait 3000 ms before
				// play begins.
				if(needsInitialization) {
					
					view.lib.WarheadInitialize(width, height, view.assetManager, false, true, view.pauseRequested);

					initialized = true;
					
					view.showingSplash = true;
				}

				// Set on both paths, so a restore that failed its check is not tried again.
				view.engineStarted = true;
			}		
		}	
	}
	
	/**
	 * Nothing is set up at surface creation; onSurfaceChanged, which the platform calls after it,
	 * does the setup.
	 */
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
}
