/*
 * Bridge to the native game engine in the Warhead library. The native methods carry input,
 * settings, scores and save state into the engine. The private helpers, which nothing in this
 * class calls, are there for the native side to call back: they decode and flatten bitmaps, read
 * asset files, drive audio through the SoundManager, and queue numbered messages on the activity's
 * messageHandler. setWarheadView and setWarheadAudio must both run before any callback, since
 * nearly every helper goes through wView or wAudio. Bitmap and file buffers are static and reused,
 * so each returned array is overwritten by the next call.
 */
package com.fennetro.warhead;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Debug;
import android.os.Message;

import com.openfeint.api.a.bd;
import com.openfeint.api.ui.Dashboard;

import java.io.IOException;
import java.io.InputStream;

public class WarheadLib {	
	/**
	 * Shared by every convertImage call; asking for ARGB_8888 keeps alpha and full colour depth in
	 * the decoded bitmaps.
	 */
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	static {
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}
	
	static {
        // Loaded when the class is initialized, so the library is in place before any native
        // method here can run.
        System.loadLibrary("Warhead");
	}
	
	// Native functions
	public native void Shutdown(boolean finishOnShutdown);
	public native void SetSettings(boolean musicOff, boolean sfxOff, float volLevel);
	public native void SetHighScores(int[] w, int[] s);
	public native void WarheadInitialize(int width, int height, AssetManager a, 
			boolean musicOff, boolean fxOff, boolean useMOGA);
	public native void HeartBeatTimerCallback(AssetManager a);
	public native void touchesBegan(long timestamp, int x, int y);
	public native void touchesMoved(long timestamp, int x, int y);
	public native void touchesEnded(long timestamp, int x, int y);
	public native void closePauseForceGameOver();
	public native void closeShowHelp();
	public native void closeCredits();
	public native void clickedPausedButtonAtIndex(int buttonIndex);
	public native void cancelForcePause();
	public native void settingsDoneAction();
	public native void effectsAction(boolean b);
	public native void musicSliderMoved(float f);
	public native void musicAction(boolean b);
	public native boolean backPressed();
	public native boolean onMainMenu();
	public native boolean isPaused();
	public native boolean openMenu();
    public native void unlockPaid();
    public native void showFriendsScores();
    public native void hideFriendsScores();
    public native void loadFBScores(int count, int[] score, int[] wave, String[] name);
	
	// Game state serialization
    public native void loadGameState(AssetManager assMan, int[] battleMap, float[] camInfo,
    		int[] fadeMode, int[] ammo, boolean[] building, boolean[] sector,
    		int[] currWave, int[] currSector, int[] currGameMode, int[] currScore,
    		float[] currWaveDuration, float[] currSpawnTimer, int[] currNumMissilesFiredThisWave,
    		int[] currNumMissiles, int[] currMissileTargets, float[] currMissiles,
    		int[] buildingsDestroyedPerSector, int[] numRocketsInAir, float[] currRockets,
    		float[] POWBoxTimer, int[] numPOWBoxes, float[] currPOWBoxes);
    
    /**
     * Every parameter is an output array the engine fills; single values come back in one-element
     * arrays, and WarheadView.saveState fixes the sizes.
     */
    public native void saveGameState(int[] battleMap, float[] camInfo,
    		int[] fadeMode, int[] ammo, boolean[] building, boolean[] sector,
    		int[] currWave, int[] currSector, int[] currGameMode, int[] currScore,
    		float[] currWaveDuration, float[] currSpawnTimer, int[] currNumMissilesFiredThisWave,
    		int[] currNumMissiles, int[] currMissileTargets, float[] currMissiles,
    		int[] buildingsDestroyedPerSector, int[] numRocketsInAir, float[] currRockets,
    		float[] POWBoxTimer, int[] numPOWBoxes, float[] currPOWBoxes);
    
    public native void stopSounds(boolean[] slot);
    
	// Native audio control
	private SoundManager					wAudio;	
	
	/**
	 * Must be set before pauseSong, resumeSong or playSong. WarheadView.initializeEngine passes
	 * its own SoundManager, the same one that stopSound and playSound2D reach through wView.audio.
	 */
	public void setWarheadAudio(SoundManager a) {
		wAudio = a;
		return;
	}
	
	private void endDebug() {
		Debug.stopMethodTracing();
	}
	
	private void startDebug() {
		Debug.startMethodTracing("GAMEPLAY");
	}
	
	private void recycleBitmap(Bitmap b) {
		b.recycle();
	}
	
	/**
	 * Returns 0 for RGB_565, 1 for ARGB_8888 and -1 for any other config; getBitmapBits only
	 * converts the first two.
	 */
	private int getBitmapFormat(Bitmap b) {
		if (b.getConfig() == Bitmap.Config.RGB_565) return 0;
		else if (b.getConfig() == Bitmap.Config.ARGB_8888) return 1;
		return -1;
	}
	
	/**
	 * Both buffers are static, only ever grow and are shared by all instances. The array
	 * getBitmapBits returns is reused, so its contents last only until the next call, and it may
	 * be longer than the image.
	 */
	private static int[] temp = null;
	private static byte[] realBits = null;
	private byte[] getBitmapBits(Bitmap b) {
		if (temp == null || temp.length < (b.getWidth() * b.getHeight()))
			temp = new int[b.getWidth() * b.getHeight()];
		b.getPixels(temp, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		
		int counter = 0;
		int pixelReference = 0;
		// Packs each pixel into two bytes, high byte first: 5 bits red, 6 green, 5 blue. For pure
		// red (255, 0, 0), red becomes 31 and the bytes are 0xF8 then 0x00. For white, red 31,
		// green 63 and blue 31 give 0xFF, 0xFF.
		if (b.getConfig() == Bitmap.Config.RGB_565) {
			int repX, repY;
			int width = b.getWidth();
			int height = b.getHeight();
			if (realBits == null || realBits.length < (b.getWidth() * b.getHeight() * 2)) 
				realBits = new byte[b.getWidth() * b.getHeight() * 2];
		 	for (repY = 0; repY < height; repY++) {
				for (repX = 0; repX < width; repX++) {
					int blue = Color.blue(temp[pixelReference]) >> 3;
					int green = Color.green(temp[pixelReference]) >> 2;
					int red = Color.red(temp[pixelReference]) >> 3;
					// The cast keeps only the low eight bits, which drops green's top three bits
					// from the second byte; they are already in the first.
					realBits[counter] = (byte) ((red << 3) | (green >> 3));
					realBits[counter+1] = (byte) ((green << 5) | blue);
					counter+=2;
					pixelReference++;
				}
			}
		} else if (b.getConfig() == Bitmap.Config.ARGB_8888) {
			// Writes four bytes per pixel in R, G, B, A order, so a 2 by 2 image fills 16 bytes.
			if (realBits == null || realBits.length < (b.getWidth() * b.getHeight() * 4)) 
				realBits = new byte[b.getWidth() * b.getHeight() * 4];
			int repX, repY;
			int width = b.getWidth();
		 	for (repY = 0; repY < b.getHeight(); repY++) {
				for (repX = 0; repX < width; repX++) {
					realBits[counter++] = (byte) Color.red(temp[pixelReference]);
					realBits[counter++] = (byte) Color.green(temp[pixelReference]);
					realBits[counter++] = (byte) Color.blue(temp[pixelReference]); 
					realBits[counter++] = (byte) Color.alpha(temp[pixelReference]); 
					pixelReference++;
				}
			}
		}
		return realBits;
	}
	
	private int getBitmapWidth(Bitmap b) {
		return b.getWidth();
	}
	
	private int getBitmapHeight(Bitmap b) {
		return b.getHeight();
	}
	
	private int getBitmapStride(Bitmap b) {
		return b.getRowBytes();
	}

	private void pauseSong() {
		wAudio.sendPauseMessage();
		return;
	}
	
	private void resumeSong() { 
		wAudio.sendStartMessage();
		return;
	}
	
	private void stopSound(int slot) {
		wView.audio.sendStopChannel(slot);
	}
	
	private void openURL(String url) {
		wView.activity.openUrl(url);
		return;
	}
	
	/**
	 * Queues message 1 on the activity's handler instead of acting directly, so the work happens
	 * on that handler's thread.
	 */
	private void displayCreditsDialog() {
		wView.activity.messageHandler.sendEmptyMessage(1);
		return;
	}
	
	private void playSong(int songNameReference, boolean paused, float volLevel) {
		wAudio.sendPlaySong(songNameReference, paused, volLevel);
		return;
	}
	
    public void playSound2D(int sfxReference, int slot, float dopplerEffect, float pan, float pitch, float volLevel, boolean loop) {
    	wView.audio.sendSoundEffect(slot, sfxReference, dopplerEffect, pan, pitch, volLevel, loop);
    }
	private void displayPauseDialog() {
		wView.activity.messageHandler.sendEmptyMessage(0);
		return;
	}
	
	private void SwitchToHelpView() {
		wView.activity.messageHandler.sendEmptyMessage(3);
	}
	
	private void SwitchToSettings() {
		wView.activity.messageHandler.sendEmptyMessage(4);
	}
	
	WarheadView wView;
	
	public void setWarheadView(WarheadView w) {
		wView = w;
		return;
	}
	
	private static byte[] fileBuffer = null;
	private static int currFileBufferLength = -1;
	/**
	 * Sizes the read from openFd, which throws for compressed assets and so makes this return
	 * null. It reads into a static buffer that only grows, so the array may be longer than the
	 * file. After a 5000-byte file, a 3000-byte one leaves the last 2000 bytes stale, so callers
	 * need getFileLength for the real size.
	 */
	public byte[] getFileBuffer(String name) {
	    InputStream fileStream = null;
	    byte[] buffer = null;
	    try {
	    	fileStream = wView.assetManager.open(name, AssetManager.ACCESS_STREAMING);
	    	AssetFileDescriptor fd = wView.assetManager.openFd(name);
	    	int fsize = (int) fd.getLength();
	    	fd.close();
    	
	    	// currFileBufferLength starts at -1, so the first call always allocates.
	    	if (currFileBufferLength < fsize) {
		    	currFileBufferLength = fsize;
		    	fileBuffer = new byte[fsize];
	    	}
	    	// A read may return part of the file, so each one continues where the last ended.
	    	int off = 0, n;
	    	while(off < fsize && (n = fileStream.read(fileBuffer, off, fsize - off)) != -1) off += n;
	    	buffer = fileBuffer;
	    } catch (IOException e) {
	    	e.printStackTrace();
			buffer = null;
		} finally {
			if (fileStream != null) try { fileStream.close(); } catch (IOException e) {}
		}
	    return buffer;
	}
	
	/**
	 * Returns -1 when the asset can't be opened as a descriptor.
	 */
	public int getFileLength(String name) {
	    int fsize = -1;
	    try {
	    	AssetFileDescriptor fd = wView.assetManager.openFd(name);
	    	fsize = (int) fd.getLength();
	    	fd.close();
	    } catch (IOException e) {
	    	e.printStackTrace();
			fsize = -1;
		}
	    return fsize;
	}
	
	public void unlockAchievement(int achievementNumber) {
		// The task carries its own number, so a later unlock can't change which one it unlocks.
		newAchievement = achievementNumber;
		new Thread(new AchievementUnlockTask(this, achievementNumber)).start();
		return;
	}
	
	public void openAchievements() {
		Dashboard.c();
		return;
	}
	
	public void openLeaderboard() {
		Dashboard.a("693786");
		return;
	}
	
	/**
	 * The score is posted from a new thread through ScorePostTask, so this returns at once.
	 */
	public void postToLeaderboard(int score) {
		newScore = score;
		new Thread(new ScorePostTask(this, score)).start();
		return;
	}
	
	/**
	 * Achievement numbers index this array in unlockAchievementThread.
	 */
	private final static String[] achievements = {"903422", "903432", "903442", "903452"};
	private int newAchievement = -1;
	private int newScore = 0;
	private int usersCurrentHighScore = -1;
	
	/**
	 * Reads ten wave and score pairs stored as Waves0 to Waves9 and Scores0 to Scores9, missing
	 * ones as 0, and hands them to the engine; any exception skips the whole load.
	 */
	private void loadHighScores() {
		int [] w = new int[10];
		int [] s = new int[10];
		try {
			SharedPreferences prefs = wView.activity.getPreferences(Context.MODE_PRIVATE);
			for (int i = 0; i < 10; i++) {
				w[i] = prefs.getInt("Waves" + String.valueOf(i), 0);
				s[i] = prefs.getInt("Scores" + String.valueOf(i), 0);
			}
			SetHighScores(w, s);
		} catch (Exception e) {
		}
		return;
	}
	
	/**
	 * Posts only when the activity allows OpenFeint prompts and com.openfeint.internal.z.a().q()
	 * is true; any exception is swallowed, so a failed post is silent.
	 */
	final void postScoreThread(int newScore) {
		try {
			if (wView.activity.isOpenFeintPromptEnabled() && com.openfeint.internal.z.a().q()) {
				new bd(newScore).a(new com.openfeint.api.a.k("693786"), new ScorePostCallback(this));
			}
		} catch (Exception e) {
		}
		return;
	}
	
	/**
	 * Same guards as postScoreThread; the achievement number picks the id from achievements, and
	 * any exception ends the attempt silently.
	 */
	public void unlockAchievementThread(int newAchievement) {
		try {
			if (wView.activity.isOpenFeintPromptEnabled() && newAchievement <= achievements.length && 
					com.openfeint.internal.z.a().q()) {
				new com.openfeint.api.a.z(achievements[newAchievement]).a(new AchievementUnlockCallback(this));
			}
		} catch (Exception e) {
		}
		return;
	}
	
    /**
     * Pushes the saved settings to the engine first, then mirrors them and the two Facebook flags
     * into the activity before updateSwitches, so the switches reflect the stored values.
     */
    private void loadSettings() {
    	// Get saved settings
		SharedPreferences prefs = wView.activity.getPreferences(Context.MODE_PRIVATE);
		boolean musicOff = prefs.getBoolean("musicOff", false); // Default: Music on if not set prior
		boolean sfxOff = prefs.getBoolean("effects", false); // Default: Effects on if not set prior
		float volLevel = prefs.getFloat("volLevel", 1.0f); // Default: 100% music volume if not set prior
		SetSettings(musicOff, sfxOff, volLevel);
		wView.activity.musicOff = musicOff;
		wView.activity.effectsOff = sfxOff;
		wView.activity.volumeLevel = volLevel;
		wView.activity.facebookFriendsScores = prefs.getBoolean("FBfriendsScores", false); // Default: Facebook friends scores off if not set prior
		wView.activity.dontAskFacebookHighScores = prefs.getBoolean("dontAskFacebookHS", false); // Default: Don't bother me to set high scores off if not set prior
		wView.activity.updateSwitches();
    }
	
	/**
	 * Needs both arrays, and the activity's, to hold at least ten entries; the copies are then
	 * handed on with message 6.
	 */
	private void saveHighScores(int[] waves, int[] scores) {
		for (int i = 0; i < 10; i++) {
			wView.activity.scores[i] = scores[i];
			wView.activity.waves[i] = waves[i];
		}
		wView.activity.messageHandler.sendEmptyMessage(6);
		return;
	}
	
    /**
     * Only updates the activity's fields; nothing is written to preferences here.
     */
    private void saveSettings(boolean musicOff, boolean sfxOff, float volLevel) {
    	wView.activity.musicOff = musicOff;
    	wView.activity.effectsOff = sfxOff;
    	wView.activity.volumeLevel = volLevel;
    }
    
	/**
	 * Returns null when the bytes can't be decoded, as BitmapFactory does.
	 */
	private Bitmap convertImage(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
	}
	
	
	public void showOpenFeintDialog() {
		wView.activity.messageHandler.sendEmptyMessage(14);
	}
	
	/**
	 * Returns whatever the activity holds; OpenFeintLoginCallback resets it to 0 from its c
	 * override, and from a when its check is false.
	 */
	public int userAcceptedLogin() {
		return wView.activity.getOpenFeintDialogResponse();		
	}
	
	public void enteredHighScoreScreen() {
		wView.activity.messageHandler.sendEmptyMessage(20);
	}

	public void leftHighScoreScreen() {
		wView.activity.messageHandler.sendEmptyMessage(19);
	}
	
	public void showOpenFeintButton() {
		wView.activity.messageHandler.sendEmptyMessage(9);
	}
	
	public void hideOpenFeintButton() {
		wView.activity.messageHandler.sendEmptyMessage(8);
	}

	/**
	 * Score rides in arg1 and wave in arg2 of message 15, so no object needs to be attached.
	 */
	public void postToFacebook(int newScore, int newWave) {
		Message message = Message.obtain();
        if (message != null) {
            message.what = 15;
            message.arg1 = newScore;
            message.arg2 = newWave;
        } else {
            message = new Message();
            message.what = 15;
            message.arg1 = newScore;
            message.arg2 = newWave;
        }

        wView.activity.messageHandler.sendMessage(message);
		return;
		
	}
}
