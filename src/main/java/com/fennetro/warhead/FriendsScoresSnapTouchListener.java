/*
 * On release, snaps the switch to the nearer page and keeps warhead.facebookFriendsScores in step
 * with what lib shows: past half of pageWidth hides friends scores, otherwise shows them. With
 * pageWidth 200, scrollX 101 hides and 100 shows.
 */
package com.fennetro.warhead;

import android.view.MotionEvent;
import android.view.View;

final class FriendsScoresSnapTouchListener implements View.OnTouchListener {
	
	private Warhead warhead;
	private int pageWidth;
	
	FriendsScoresSnapTouchListener(Warhead warhead, int pageWidth) {
		this.warhead = warhead;
		this.pageWidth = pageWidth;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
				if(v.getScrollX() > pageWidth/2) {
					
					warhead.facebookFriendsScores = false;
					warhead.warheadView.lib.hideFriendsScores();
					v.scrollTo(pageWidth, 0);
				}
				else {
					warhead.facebookFriendsScores = true;
					warhead.warheadView.lib.showFriendsScores();
					v.scrollTo(0, 0);
				}
		}
		return false;
	}

}
