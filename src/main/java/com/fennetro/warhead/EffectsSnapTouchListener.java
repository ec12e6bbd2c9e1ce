/*
 * On release, snaps the scrolled switch to whichever page it is nearer and tells lib: a scrollX
 * past half of pageWidth means the right page and effectsAction(false), otherwise the left page
 * and effectsAction(true).
 */
package com.fennetro.warhead;

import android.view.MotionEvent;
import android.view.View;

final class EffectsSnapTouchListener implements View.OnTouchListener {
	
	private Warhead warhead;
	private int pageWidth;
	
	EffectsSnapTouchListener(Warhead warhead, int pageWidth) {
		this.warhead = warhead;
		this.pageWidth = pageWidth;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
				if(v.getScrollX() > pageWidth/2) {
					warhead.warheadView.lib.effectsAction(false);
					v.scrollTo(pageWidth, 0);
				}
				else {
					warhead.warheadView.lib.effectsAction(true);
					v.scrollTo(0, 0);
				}
		}
		return false;
	}

}
