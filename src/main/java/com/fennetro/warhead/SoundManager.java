/*
 * Plays the game's audio: sound effects are loaded once from raw WAV resources into SoundClip
 * buffers, and each play builds a static AudioTrack on one of 20 channels, while music is a single
 * looping MediaPlayer over one of three tracks. The send methods only pack their arguments into a
 * Message and post it to warhead.gameHandler under a numeric what code; the other public methods
 * act on the players at once. setContext, setWarhead and loadSounds must run before music, sounds
 * or messages are used. musicPaused follows pauseMusic and resumeMusic, suspended follows
 * suspendMusic and startMusic.
 */
package com.fennetro.warhead;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import com.fennetro.warheads.full.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SoundManager {
	
	private Warhead warhead;
	
	
	/**
	 * Indexed by songID in switchMusic and by musicIndex in reloadMusic, so valid ids are 0 to 2.
	 */
	private static int[] musicTracks = {R.raw.maintheme, R.raw.warheads1, R.raw.warheads2};
	
	
	/**
	 * Effect numbers index this table and clips alike.
	 */
	private static int[] soundEffects = {R.raw.airraid, R.raw.badselect, R.raw.darkbell, R.raw.explosion2, R.raw.getammo, R.raw.impact, R.raw.incomingsector1, R.raw.incomingsector2, R.raw.incomingsector3, R.raw.incomingsector4, R.raw.rocketlaunch, R.raw.sector1destroyed, R.raw.sector2destroyed, R.raw.sector3destroyed, R.raw.sector4destroyed, R.raw.select, R.raw.startammocart};
	
	private Context context;
	private Resources resources;

	private MediaPlayer musicPlayer = null;
	private boolean musicPaused = false;
	private boolean suspended = false;
	private int musicIndex = 0;
	
	public SoundClip[] clips = new SoundClip[soundEffects.length];
	
	
	/**
	 * Parallel per-channel arrays: the current track, whether the marker should replay it, and the
	 * clip index it holds, with -1 for none.
	 */
	AudioTrack[] tracks = new AudioTrack[20];
	boolean trackActive[] = new boolean[20];
	int[] trackClip = new int[20];
	
	private SoundMarkerListener markerListener = new SoundMarkerListener(this);
	
	SoundManager() {
		int i;
		
		for(i = 0; i < 20; i++) {
			trackActive[i] = false;
			trackClip[i] = -1;
		}
		
	}
	
	/**
	 * Rebuilds the player for musicIndex after a failed call and leaves it paused;
	 * MediaPlayer.create returns null on failure, which the other methods check before each use.
	 */
	private void reloadMusic() {
		
		if(musicPlayer != null)
			musicPlayer.release();
		
		musicPlayer = MediaPlayer.create(context, musicTracks[musicIndex]);
		
		if(musicPlayer != null) {
			musicPlayer.setLooping(true);
			musicPlayer.pause();
		}
	}
	
	/**
	 * Pauses only a player that is playing; a player in a bad state is rebuilt, paused, instead.
	 */
	private void pauseMusicPlayer() {
		
		try {
			if(musicPlayer != null && musicPlayer.isPlaying())
				musicPlayer.pause();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
			
			reloadMusic();
		}
	}
	
	public final void pauseMusic() {
		
		musicPaused = true;
		
		pauseMusicPlayer();
	}
	
	
	public final void sendMusicVolume(float val) {
		
		Message msg = Message.obtain();
		if (msg == null)
			msg = new Message();
		msg.what = 1;
		
		Bundle bundle = new Bundle();
		
		bundle.putFloat("newVal", val);
		
		msg.setData(bundle);
		
		warhead.gameHandler.sendMessage(msg);
	}
	
	public final void sendStopChannel(int channel) {
		
		Message msg = Message.obtain();
		if (msg == null)
			msg = new Message();
		msg.what = 6;
	
		Bundle bundle  = new Bundle();
		
		bundle.putInt("channel", channel);
		
		msg.setData(bundle);
		
		warhead.gameHandler.sendMessage(msg);
	}
	
	public final void sendSoundEffect(int channel, int effectNum, float leftVol, float rightVol, float pitch, float gain, boolean loop) {
		
		Message msg = Message.obtain();
		
		if (msg == null)
			msg = new Message();
		msg.what = 5;
		
		Bundle bundle = new Bundle();
		
		bundle.putInt("channel", channel);
		bundle.putInt("effectNum", effectNum);
		bundle.putFloat("leftVol", leftVol);
		bundle.putFloat("rightVol", rightVol);
		bundle.putFloat("pitch", pitch);
		bundle.putFloat("gain", gain);
		bundle.putBoolean("loop", loop);
		
		msg.setData(bundle);
		
		warhead.gameHandler.sendMessage(msg);
	}
	
	/**
	 * Builds a new static AudioTrack sized to the clip on every call. With effects off nothing
	 * happens.
	 */
	public final void playSound(int channel, int soundEffect, boolean effectsOff) {
		
		// clips[soundEffect] must have loaded; an effect whose resource failed to load has a null
		// clip.
		if(!effectsOff) {
			
			int channelMode = (clips[soundEffect].channels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			int bitsPerSample = (clips[soundEffect].bitsPerSample == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT; 
					
		    // Any earlier track on the channel is released first, so a new sound cuts off the old
		    // one on that channel; the new buffer is exactly the clip's dataSize bytes.
		    if(tracks[channel] != null)
		    	tracks[channel].release();
					
	    	tracks[channel] = new AudioTrack(AudioManager.STREAM_MUSIC, clips[soundEffect].sampleRate, channelMode, bitsPerSample, clips[soundEffect].dataSize, AudioTrack.MODE_STATIC);
					
	   		// If construction leaves the track uninitialized, trackClip keeps its old value and
	   		// nothing plays.
	   		if(tracks[channel] != null && tracks[channel].getState() != AudioTrack.STATE_UNINITIALIZED) {
				
	   			trackClip[channel] = soundEffect;
			
				// In static mode the whole clip is written before play is called.
				tracks[channel].write(clips[soundEffect].data, 0, clips[soundEffect].dataSize);
					
				tracks[channel].setPlaybackPositionUpdateListener(markerListener);
				// The marker is counted in frames: dataSize 20000 gives 9488, which for a 16-bit
				// mono clip of 10000 frames is 512 frames before its end, where
				// SoundMarkerListener replays or stops the track.
				tracks[channel].setNotificationMarkerPosition(clips[soundEffect].dataSize/2-512);
			
				try {
					tracks[channel].play();	
				}	
				catch (IllegalStateException e) {
					e.printStackTrace();
				}
	    	}
		}
	}
	
	public final void sendPlaySong(int songID, boolean paused, float musicVolume) {
		
		Message msg = Message.obtain();
		if (msg == null)
			msg = new Message();
		msg.what = 0;
	
		
		Bundle bundle = new Bundle();
		
		bundle.putInt("songNum", songID);
		bundle.putBoolean("startPaused", paused);
		bundle.putFloat("volume", musicVolume);
		
		msg.setData(bundle);
		
		warhead.gameHandler.sendMessage(msg);
		
	}
	
	public final void setContext(Context context) {
		this.context = context;
	}
	
	public final void loadSounds(Resources res) {
		
		int soundID, i;
		SoundClip clip;
		
		resources = res;
			
		// Each effect is read in its own try, so an IOException leaves just that clip null and
		// loading goes on.
		for (i = 0; i < soundEffects.length; i++) {
			InputStream stream = null;
			try {
				soundID = soundEffects[i];
				
				
				stream = resources.openRawResource(soundID);
				
				// Reads the first 44 bytes of the WAV header: skipping 20 bytes lands on the
				// format, channel count and sample rate, skipping the next 6 lands on bits per
				// sample at offset 34, and the int at offset 36 is the first chunk id.
				ByteBuffer buffer = ByteBuffer.allocate(44);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				
				stream.read(buffer.array(), buffer.arrayOffset(), buffer.capacity());
				
				buffer.rewind();
				buffer.position(buffer.position() + 20);
				short format = buffer.getShort();
						
				short channels = buffer.getShort();
				int sampleRate = buffer.getInt();
						
				buffer.position(buffer.position() + 6);
						
				short bitsPerSample = buffer.getShort();
						
				// skip chunks until the "data" chunk id (1635017060 read little-endian)
				while(buffer.getInt() != 1635017060) {
					// For an unwanted chunk the next int is its size, which is skipped in the
					// stream; the following 8 bytes, the next id and size, are then read into the
					// buffer start for the next test.
					stream.skip(buffer.getInt());
					buffer.rewind();
					stream.read(buffer.array(), buffer.arrayOffset(), 8);
					buffer.rewind();
				}
					
				// Reads the data chunk's size, leaving the stream at the first sample byte for
				// SoundClip.
				int dataSize = buffer.getInt();
						
				clip = new SoundClip(this, format, channels, sampleRate, bitsPerSample, dataSize, stream);
					
				clips[i] = clip;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				// The stream is closed only after SoundClip has read its samples.
				if (stream != null) try { stream.close(); } catch (IOException e) {}
			}
		}
	}
	
	public final void setWarhead(Warhead warhead) {
		this.warhead = warhead;
	}
	
	public final void resumeMusic() {
		
		musicPaused = false;
		
		// While suspended, clearing musicPaused is all that happens; no start message is posted.
		if(!suspended)
			sendStartMessage();
	}
	
	public final void setMusicVolume(float volume) {
		
		if(musicPlayer != null)
			musicPlayer.setVolume(volume, volume);
	
	
	}
	

	public final void stopChannel(int channel) {
		
		if(tracks[channel] == null) {
			String tmp = "channel null = " + String.valueOf(channel);
		}
		else {
			// Marking the channel inactive before stopping means a marker reached afterwards stops
			// the track instead of refilling it.
			trackActive[channel] = false;
			
			try {
				tracks[channel].stop();
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public final void switchMusic(int songID, boolean paused, float musicVolume) {
		
	
		// Stored first so a later reloadMusic rebuilds this same song.
		musicIndex = songID;
		
		if(musicPlayer != null) 
			musicPlayer.release();
		
		musicPlayer = MediaPlayer.create(context, musicTracks[songID]);
		
		if(musicPlayer != null) {
			musicPlayer.setLooping(true);
			
			try {
				musicPlayer.start();
			}
			catch(IllegalStateException e) {
				e.printStackTrace();
				musicPlayer = null;
			}

			sendMusicVolume(musicVolume);

			// A paused start is requested through message 3; otherwise a pause already set by
			// pauseMusic is applied again at once, so a song change does not undo it.
			if(paused)
				sendPauseMessage();
			else {
				if(musicPaused)
					pauseMusicPlayer();
			}
		}
	}
	
	/**
	 * Pauses without touching musicPaused or suspended, so neither blocks a later start.
	 */
	public final void pauseMusicNow() {
		try {
			if(musicPlayer != null && musicPlayer.isPlaying())
				musicPlayer.pause();
	
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
			
			reloadMusic();
		}
	}
	
	public final void sendPauseMessage() {
		warhead.gameHandler.sendEmptyMessage(3);
	}
	
	public final void suspendMusic() {
		
		try {
			if(musicPlayer != null && musicPlayer.isPlaying())
				musicPlayer.pause();
	
	
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
			
			reloadMusic();
		}
		
		suspended = true;
	}
	
	public final void sendStartMessage() {
		warhead.gameHandler.sendEmptyMessage(4);
	}
	
	public final void startMusic() {
		
		try {
			if(musicPlayer != null && !musicPlayer.isPlaying())
				musicPlayer.start();
		
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
			
			// One retry after rebuilding; a second failure leaves musicPlayer null until
			// switchMusic makes a new one.
			reloadMusic();
			
			if(musicPlayer != null) {
				try {
					musicPlayer.start();
				}
				catch(IllegalStateException x) {
					x.printStackTrace();
					musicPlayer = null;
				}
			}
		}
		
		suspended = false;
	}
	
	/**
	 * Filled by stopFinishedSounds; true for channels still playing and for channels that never
	 * had a track.
	 */
	private boolean[] trackBusy = new boolean[20];
	
	public final void sendStopMessage() {
		warhead.gameHandler.sendEmptyMessage(7);
	}
	
	public final void stopFinishedSounds() {
		int i;
		boolean stopped = false;
		
		for(i = 0; i < 20; i++) {
			// If only tracks[3] has stopped, trackBusy is true everywhere but index 3 and lib is
			// told; with none stopped, lib is not called.
			if(tracks[i] != null && (tracks[i].getPlayState() == AudioTrack.PLAYSTATE_STOPPED || tracks[i].getState() == AudioTrack.STATE_UNINITIALIZED)) {
				 
				trackBusy[i] = false;
				stopped = true;
			}
			else
				trackBusy[i] = true;
		}
		
		if(stopped)
			warhead.warheadView.lib.stopSounds(trackBusy);
		
	}
	

}
