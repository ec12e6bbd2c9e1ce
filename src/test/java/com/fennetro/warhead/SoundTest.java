/*
 * Robolectric tests of SoundManager driven through the engine's sound calls. An effect holds its
 * channel's AudioTrack until stopped, and effectsOff leaves the channel's track null. A looping
 * effect replays at its marker while a non-looping one stops. A song plays from its raw resource,
 * loops, pauses and resumes.
 */
package com.fennetro.warhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.media.MediaPlayer;

import com.fennetro.warheads.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	private final Warhead activity = Robolectric.buildActivity(Warhead.class).setup().get();
	private final Engine engine = Engine.attach(activity);
	private final SoundManager audio = activity.warheadView.audio;

	@Test
	public void anEffectPlaysItsClipOnItsChannelUntilStopped() throws Exception {
		// The assertions show that 3 ends up in trackClip and 5 is the channel index.
		engine.playSound2D(3, 5, 0, 0, 1, 1, false);
		Engine.idle();
		assertEquals(3, audio.trackClip[5]);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, audio.tracks[5].getPlayState());

		engine.call("stopSound", 5);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, audio.tracks[5].getPlayState());
		// The stop report is sent separately; every channel except 5 is still marked busy in the
		// array the engine receives.
		audio.sendStopMessage();
		Engine.idle();
		boolean[] busy = new boolean[20];
		Arrays.fill(busy, true);
		busy[5] = false;
		assertTrue(engine.called("stopSounds", busy));
	}

	@Test
	public void effectsOffPlaysNothing() {
		activity.effectsOff = true;
		engine.playSound2D(3, 5, 0, 0, 1, 1, false);
		Engine.idle();
		// No AudioTrack is created for the channel at all.
		assertNull(audio.tracks[5]);
	}

	@Test
	public void atItsMarkerALoopingEffectPlaysAgainAndAnotherStops() {
		// The listener is called directly rather than waiting for playback to reach a marker.
		SoundMarkerListener marker = new SoundMarkerListener(audio);
		engine.playSound2D(1, 2, 0, 0, 1, 1, true);
		engine.playSound2D(4, 6, 0, 0, 1, 1, false);
		Engine.idle();
		// Channel 2 was started with loop true, so it plays again; channel 6 was not, so it stops.
		marker.onMarkerReached(audio.tracks[2]);
		marker.onMarkerReached(audio.tracks[6]);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, audio.tracks[2].getPlayState());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, audio.tracks[6].getPlayState());
	}

	@Test
	public void aSongPlaysLoopingAndPausesAndResumes() throws Exception {
		// Gives every data source a 500 ms duration, so the shadow player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		engine.call("playSong", 1, false, 0.5f);
		MediaPlayer player = ReflectionHelpers.getField(audio, "musicPlayer");
		// Song number 1 maps to the raw resource warheads1.
		DataSource song = DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + R.raw.warheads1);
		assertEquals(song, shadowOf(player).getDataSource());
		assertTrue(player.isLooping());
		assertTrue(player.isPlaying());

		engine.call("pauseSong");
		assertFalse(player.isPlaying());
		engine.call("resumeSong");
		assertTrue(player.isPlaying());
	}
}
