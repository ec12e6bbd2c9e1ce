/*
 * On every touch event, turns the slider's scroll offset into a volume from 1 at scrollX 0 down to
 * 0 at scrollX range; range 200 with scrollX 50 gives 0.75. The value goes to lib and to the audio
 * manager.
 */
package com.fennetro.warhead;

import android.view.MotionEvent;
import android.view.View;

final class MusicSliderTouchListener implements View.OnTouchListener {

	private Warhead warhead;
	private int range;
	
	MusicSliderTouchListener(Warhead warhead, int range) {
		this.warhead = warhead;
		this.range = range;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		float val = (float) (range - v.getScrollX()) / range;
	
		warhead.warheadView.lib.musicSliderMoved(val);
		
		warhead.warheadView.audio.sendMusicVolume(val);
		
		return false;
	}

}
