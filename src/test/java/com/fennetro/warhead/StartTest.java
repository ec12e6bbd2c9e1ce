/*
 * Robolectric tests that build the Warhead activity and drive its renderer by hand, calling
 * onSurfaceChanged and onDrawFrame with a null GL object in place of a GL thread. They check the
 * splash view's timing, queued touches, state restored after recreation, key and lifecycle
 * handling, and the asset and bitmap calls. Engine.attach returns an object whose calls list
 * records engine calls as a name followed by bracketed arguments, which the tests search with
 * indexOf and called. The splash tests wait just over three seconds of real time, so each takes at
 * least that long.
 */
package com.fennetro.warhead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fennetro.warheads.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsTheEngineAndHidesTheSplashAfterThreeSeconds() throws Exception {
		// setup() takes the activity through create, start and resume before the renderer is
		// touched.
		Warhead activity = Robolectric.buildActivity(Warhead.class).setup().get();
		WarheadRenderer renderer = activity.warheadView.renderer;
		renderer.onSurfaceChanged(null, 320, 480);
		renderer.onDrawFrame(null);
		Engine.idle();
		// After one frame the renderer is initialized while the splash still shows, so
		// initialization alone does not hide it.
		assertTrue(renderer.isInitialized());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());

		// Thread.sleep waits in real time; 3100 ms is 100 ms past the three seconds the test name
		// sets.
		Thread.sleep(3100);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		Engine.idle();
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
	}

	@Test
	public void queuedTouchesReachTheEngineOnTheNextFrame() throws Exception {
		Warhead activity = Robolectric.buildActivity(Warhead.class).setup().get();
		Engine engine = Engine.attach(activity);
		WarheadRenderer renderer = activity.warheadView.renderer;
		renderer.onSurfaceChanged(null, 320, 480);
		Thread.sleep(3100);
		renderer.onDrawFrame(null);

		// touch only queues the event: the static count goes from 0 to 2 here and back to 0 once
		// the next frame drains the queue, so these checks need an empty queue at the start.
		Engine.touch(activity.warheadView, MotionEvent.ACTION_DOWN, 10, 20);
		Engine.touch(activity.warheadView, MotionEvent.ACTION_UP, 12, 22);
		assertEquals(2, WarheadView.touchEventCount);
		renderer.onDrawFrame(null);
		assertEquals(0, WarheadView.touchEventCount);
		// Ended must come straight after began, for example began at index 5 and ended at 6, so
		// both touches are delivered in queue order with no call between them.
		assertEquals(engine.calls.indexOf("touchesBegan [10, 20]") + 1, engine.calls.indexOf("touchesEnded [12, 22]"));
		// The heartbeat is the last call of the frame, after the queued touches have been
		// delivered.
		assertEquals("HeartBeatTimerCallback []", engine.calls.get(engine.calls.size() - 1));
	}

	@Test
	public void aRecreatedActivityRestoresTheSavedGameAtOnce() {
		ActivityController<Warhead> controller = Robolectric.buildActivity(Warhead.class).setup();
		controller.get().warheadView.renderer.onSurfaceChanged(null, 320, 480);

		// recreate saves the first activity's state and builds a new activity from it, so what
		// follows checks the restore path and not a fresh start.
		Warhead restored = controller.recreate().get();
		// Calls are recorded on the recreated activity, since the checks concern what happens
		// there.
		Engine engine = Engine.attach(restored);
		restored.warheadView.friendsPending = true;
		restored.warheadView.renderer.onSurfaceChanged(null, 320, 480);
		Engine.idle();
		assertTrue(engine.called("WarheadInitialize", true));
		assertTrue(engine.called("loadGameState"));
		assertTrue(engine.called("cancelForcePause"));
		// The splash is already gone without any three-second wait, unlike on a fresh start.
		assertEquals(View.GONE, restored.findViewById(R.id.splash).getVisibility());
	}

	@Test
	public void keysAndLifecycleReachTheEngine() {
		ActivityController<Warhead> controller = Robolectric.buildActivity(Warhead.class).setup();
		Warhead activity = controller.get();
		Engine engine = Engine.attach(activity);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(engine.called("backPressed"));
		// Back reaches the engine but does not finish the activity while quitOnBack is false; it
		// is set to true further down.
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(engine.called("openMenu"));

		// Clearing is needed because the menu key above already recorded openMenu, which would
		// make the next check fail.
		engine.calls.clear();
		controller.pause();
		assertFalse("no menu opened on the main menu", engine.called("openMenu"));
		controller.resume();
		// Pausing opens the menu only while playing is true, as the two pauses before and after
		// this line show.
		engine.playing = true;
		controller.pause();
		assertTrue("leaving during play opens the menu", engine.called("openMenu"));
		// Resuming first means the next back press is sent to a running activity.
		controller.resume();

		engine.quitOnBack = true;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// Shutdown is checked only after the full pause, stop and destroy sequence has run.
		controller.pause().stop().destroy();
		assertTrue(engine.called("Shutdown"));
	}

	@Test
	public void assetsAndTexturesForTheEngine() throws Exception {
		Warhead activity = Robolectric.buildActivity(Warhead.class).setup().get();
		Engine engine = Engine.attach(activity);
		// A missing asset gives a length of -1 and a null buffer rather than an exception.
		assertEquals(-1, engine.getFileLength("missing.dat"));
		assertNull(engine.getFileBuffer("missing.dat"));

		// Two opaque pixels with known colours are compressed to PNG, so convertImage has to
		// decode real image bytes.
		Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		source.setPixel(0, 0, Color.argb(255, 10, 20, 30));
		source.setPixel(1, 0, Color.argb(255, 40, 50, 60));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, png);

		Bitmap image = (Bitmap) engine.call("convertImage", png.toByteArray());
		assertEquals(1, engine.call("getBitmapFormat", image));
		assertEquals(2, engine.call("getBitmapWidth", image));
		assertEquals(1, engine.call("getBitmapHeight", image));
		byte[] bits = (byte[]) engine.call("getBitmapBits", image);
		// Only the first 8 bytes are compared, 2 pixels times 4 bytes each, so any extra bytes in
		// bits are ignored.
		byte[] pixels = new byte[8];
		System.arraycopy(bits, 0, pixels, 0, 8);
		// Each pixel appears as red, green, blue, alpha; 255 needs a cast because Java bytes are
		// signed.
		assertArrayEquals(new byte[] {10, 20, 30, (byte) 255, 40, 50, 60, (byte) 255}, pixels);
		engine.call("recycleBitmap", image);
		// recycleBitmap recycles the Bitmap object passed to it, not a copy.
		assertTrue(image.isRecycled());
	}
}
