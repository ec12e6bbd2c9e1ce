/*
 * A single Robolectric test of the OpenFeint prompt. Answering no records 2, leaves q() false and
 * keeps a score post out of the leaderboard map. Answering yes records 1, makes q() true, sets the
 * renderer's forcePause and hides the button. It then checks that overlapping leaderboard posts
 * and achievement unlocks each deliver their own value.
 */
package com.fennetro.warhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fennetro.warheads.full.R;
import com.openfeint.internal.z;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class OpenFeintTest {
	private static void answer(View openFeintButton, int which) {
		// Clicking the button posts code 14, and idling lets the activity show the prompt before
		// it is answered.
		openFeintButton.performClick();
		Engine.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		Engine.idle();
	}

	// The only test that logs in to the stand-in, whose state lasts as long as the test run.
	@Test
	public void answeringNoPostsNothingAndYesLogsInAndPosts() throws Exception {
		Warhead activity = Robolectric.buildActivity(Warhead.class).setup().get();
		Engine engine = Engine.attach(activity);
		engine.call("showOpenFeintButton");
		View button = activity.findViewById(R.id.openfeint_button);
		assertEquals(View.VISIBLE, button.getVisibility());

		answer(button, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, engine.userAcceptedLogin());
		assertFalse(activity.isOpenFeintPromptEnabled());
		assertFalse(z.a().q());
		// After a no, this post must not appear in the leaderboard map.
		engine.postScoreThread(5000);
		assertFalse(z.a().leaderboards.containsKey("693786"));

		answer(button, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, engine.userAcceptedLogin());
		assertTrue(z.a().q());
		assertTrue((Boolean) ReflectionHelpers.getField(activity.warheadView.renderer, "forcePause"));
		assertEquals(View.GONE, button.getVisibility());

		// Two of each in quick succession: the tasks wait at the logged-in check until the test
		// lets go of the service, and each must still post its own value.
		synchronized (z.a()) {
			engine.postToLeaderboard(5000);
			engine.postToLeaderboard(6000);
			engine.unlockAchievement(1);
			engine.unlockAchievement(2);
		}
		// Polls up to 100 times, 20 ms apart, until both scores and both achievements have
		// arrived. The results are then compared as sets because the tasks finish in no fixed
		// order.
		for (int i = 0; i < 100 && !(z.a().leaderboards.containsKey("693786") && z.a().leaderboards.get("693786").size() == 2 && z.a().achievements.size() == 2); i++)
			Thread.sleep(20);
		assertEquals(new HashSet<Long>(Arrays.asList(5000L, 6000L)), new HashSet<Long>(z.a().leaderboards.get("693786")));
		assertEquals(new HashSet<String>(Arrays.asList("903432", "903442")), z.a().achievements);
	}
}
