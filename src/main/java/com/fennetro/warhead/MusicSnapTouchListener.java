/*
 * On release, snaps the switch to the nearer page: a scrollX past half of pageWidth scrolls fully
 * right and calls musicAction(true), anything else scrolls to 0 and calls musicAction(false).
 * Returning false leaves scrolling to the view.
 */
package com.fennetro.warhead;

import android.view.MotionEvent;
import android.view.View;

final class MusicSnapTouchListener implements View.OnTouchListener {
	
	private Warhead warhead;
	private int pageWidth;
	
	MusicSnapTouchListener(Warhead warhead, int pageWidth) {
		this.warhead = warhead;
		this.pageWidth = pageWidth;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
				if(v.getScrollX() > pageWidth/2) {
					warhead.warheadView.lib.musicAction(true);
					v.scrollTo(pageWidth, 0);
				}
				else {
					warhead.warheadView.lib.musicAction(false);
					v.scrollTo(0, 0);
				}
		}
		return false;
	}

}
