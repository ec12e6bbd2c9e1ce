/*
 * Handles the end-of-clip marker that playSound sets on each channel's AudioTrack. The track is
 * matched by identity against the 20 slots of soundManager.tracks; an active channel is flushed,
 * refilled with its whole clip and played again, so the sound repeats, while an inactive one is
 * stopped. A track found in no slot is ignored.
 */
package com.fennetro.warhead;

import android.media.AudioTrack;

public final class SoundMarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {

	private SoundManager soundManager;
	
	public SoundMarkerListener(SoundManager soundManager) {
		this.soundManager = soundManager;
	}
	
	@Override
	public final void onMarkerReached(AudioTrack track) {
		
		int i;
		
		for(i = 0; i < 20; i++) {
			if(track == soundManager.tracks[i]) {
				
			
				
				if(soundManager.trackActive[i]) {
			
					soundManager.tracks[i].flush();
					soundManager.tracks[i].write(soundManager.clips[soundManager.trackClip[i]].data, 0, soundManager.clips[soundManager.trackClip[i]].dataSize);
					try {
						soundManager.tracks[i].play();
					}
					catch (IllegalStateException e) {
						e.printStackTrace();
					}
		
				}
				else {
	
					try {
						soundManager.tracks[i].stop();
					}	
					catch (IllegalStateException e) {
						e.printStackTrace();
					}
		
				
				}
				
				break;
			}
		}	
	}

	@Override
	public final void onPeriodicNotification(AudioTrack track) {}

}
