/*
 * Robolectric tests of the settings screen. Values stored through Done, and high scores saved
 * through the engine, are read back by a second activity. The switches snap to the nearer page on
 * release. Preferences written by the first activity are still there when the second one starts
 * within the same test.
 */
package com.fennetro.warhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.fennetro.warheads.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Warhead start() {
		return Robolectric.buildActivity(Warhead.class).setup().get();
	}

	@Test
	public void settingsStoredByDoneComeBackOnTheNextStart() throws Exception {
		Warhead activity = start();
		Engine engine = Engine.attach(activity);
		engine.call("SwitchToSettings");
		engine.call("saveSettings", true, false, 0.25f);
		// Done hides the settings screen and tells the engine, as message 5 does.
		Engine.press(activity.findViewById(R.id.done_button));
		assertTrue(engine.called("settingsDoneAction"));
		assertEquals(View.GONE, activity.findViewById(R.id.settings).getVisibility());

		Warhead next = start();
		engine = Engine.attach(next);
		// A fresh engine on a fresh activity reads the stored values back.
		engine.call("loadSettings");
		assertTrue(engine.called("SetSettings", true, false, 0.25f));
		assertTrue(next.musicOff);
		engine.call("SwitchToSettings");
		int page = next.getResources().getDimensionPixelSize(R.dimen.switch_page);
		int range = next.getResources().getDimensionPixelSize(R.dimen.slider_range);
		assertEquals(page, next.findViewById(R.id.music_switch).getScrollX());
		assertEquals(0, next.findViewById(R.id.effects_switch).getScrollX());
		assertEquals(page, next.findViewById(R.id.friends_switch).getScrollX());
		// Volume 0.25 scrolls the slider to range times 0.75, and the friends switch sits at page
		// because friends' scores stayed off.
		assertEquals(range * 3 / 4, next.findViewById(R.id.volume_slider).getScrollX());
	}

	@Test
	public void aSwitchSnapsToTheNearerPage() throws Exception {
		Warhead activity = start();
		Engine engine = Engine.attach(activity);
		engine.call("SwitchToSettings");
		View music = activity.findViewById(R.id.music_switch);
		int page = activity.getResources().getDimensionPixelSize(R.dimen.switch_page);

		// One pixel past half a page snaps to the off page; one pixel short of it snaps back to 0.
		music.scrollTo(page / 2 + 1, 0);
		Engine.touch(music, MotionEvent.ACTION_UP, 1, 1);
		assertTrue(engine.called("musicAction", true));
		assertEquals(page, music.getScrollX());

		music.scrollTo(page / 2 - 1, 0);
		Engine.touch(music, MotionEvent.ACTION_UP, 1, 1);
		assertTrue(engine.called("musicAction", false));
		assertEquals(0, music.getScrollX());
	}

	@Test
	public void savedHighScoresAreHandedBackOnTheNextStart() throws Exception {
		int[] waves = {9, 8, 7, 6, 5, 4, 3, 2, 1, 1};
		int[] scores = {900, 800, 700, 600, 500, 400, 300, 200, 100, 50};
		// Saved through one activity and read through another, so only values that reached the
		// preferences can come back.
		Engine.attach(start()).call("saveHighScores", waves, scores);

		Engine engine = Engine.attach(start());
		engine.call("loadHighScores");
		assertTrue(engine.called("SetHighScores", waves, scores));
	}
}
