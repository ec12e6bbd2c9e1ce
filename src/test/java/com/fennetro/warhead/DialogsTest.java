/*
 * Robolectric tests that drive the activity's dialogs and overlays by calling WarheadLib methods
 * by name through Engine. Each test then checks visibility and which engine callbacks were
 * recorded. Every test gets a fresh activity and a newly attached Engine from the field
 * initializers.
 */
package com.fennetro.warhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennetro.warheads.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * setup runs the whole create, start and resume sequence before the engine is swapped in.
	 */
	private final Warhead activity = Robolectric.buildActivity(Warhead.class).setup().get();
	private final Engine engine = Engine.attach(activity);

	@Test
	public void aPauseButtonReleasedOnItTellsTheEngineItsIndex() throws Exception {
		engine.call("displayPauseDialog");
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		// paused is already true once message 0 has been handled, before any button is touched.
		assertTrue(activity.paused);

		View help = pause.findViewById(2);
		// The press starts at (1, 1) inside the button and ends at (-5, -5), outside its bounds.
		Engine.touch(help, MotionEvent.ACTION_DOWN, 1, 1);
		Engine.touch(help, MotionEvent.ACTION_MOVE, -5, -5);
		Engine.touch(help, MotionEvent.ACTION_UP, -5, -5);
		assertTrue("dragged off, the press does nothing", pause.isShowing());

		Engine.press(help);
		assertFalse(pause.isShowing());
		assertFalse(activity.paused);
		assertTrue(engine.called("clickedPausedButtonAtIndex", 2));
	}

	@Test
	public void cancellingThePauseDialogCountsAsResume() throws Exception {
		engine.call("displayPauseDialog");
		// idle lets the work posted by the cancel run before index 3 is checked.
		ShadowDialog.getLatestDialog().cancel();
		Engine.idle();
		assertTrue(engine.called("clickedPausedButtonAtIndex", 3));
		assertFalse(activity.paused);
	}

	@Test
	public void theCreditsButtonClosesTheCredits() throws Exception {
		engine.call("displayCreditsDialog");
		Dialog credits = ShadowDialog.getLatestDialog();
		// The content frame's first child is the column built by dialogOf, and that column's
		// second child is the close button.
		ViewGroup content = (ViewGroup) ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
		Engine.press(content.getChildAt(1));
		assertFalse(credits.isShowing());
		assertTrue(engine.called("closeCredits"));
	}

	@Test
	public void helpOpensAndTheBackKeyClosesIt() throws Exception {
		engine.call("SwitchToHelpView");
		View help = activity.findViewById(R.id.help);
		assertEquals(View.VISIBLE, help.getVisibility());
		// With help open, back must not reach backPressed, so the activity stays open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, help.getVisibility());
		assertTrue(engine.called("closeShowHelp"));
		assertFalse(engine.called("backPressed"));
	}

	@Test
	public void openUrlOpensThePage() throws Exception {
		engine.call("openURL", "http://localhost/warhead");
		// Robolectric records started intents instead of launching them.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/warhead", intent.getDataString());
	}
}
