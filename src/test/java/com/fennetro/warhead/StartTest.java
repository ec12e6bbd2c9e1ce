package com.fennetro.warhead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fennetro.warheads.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsTheEngineAndHidesTheSplashAfterThreeSeconds() throws Exception {
		Warhead activity = Robolectric.buildActivity(Warhead.class).setup().get();
		WarheadRenderer renderer = activity.warheadView.renderer;
		renderer.onSurfaceChanged(null, 320, 480);
		renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());

		Thread.sleep(3100);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.openfeint_button).getVisibility());
	}
}
