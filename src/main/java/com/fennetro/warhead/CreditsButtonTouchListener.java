/*
 * Touch handler for a button drawn white at rest and blue while held. A down sets
 * warhead.buttonPressed, a move out of the view clears it and a move back in sets it again. An up
 * acts only if the flag is still set: it closes dialog 1, calls closeCredits on the native library
 * and plays a key click.
 */
package com.fennetro.warhead;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.fennetro.warheads.full.R;

/**
 * Same press and release pattern as LoginButtonTouchListener, sharing warhead.buttonPressed.
 */
final class CreditsButtonTouchListener implements View.OnTouchListener {
    private Warhead warhead;
    
    CreditsButtonTouchListener(Warhead warhead) {
    	this.warhead = warhead;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(warhead.getResources().getDrawable(R.drawable.whitebutton));
			if (warhead.buttonPressed) {
				warhead.showingDialog = false;
				warhead.dismissDialog(1);
				warhead.warheadView.lib.closeCredits();
		        AudioManager am = (AudioManager)warhead.getSystemService(Context.AUDIO_SERVICE);
		        am.playSoundEffect(AudioManager.FX_KEY_CLICK);
			}
			// Cleared on every up, whether or not it acted, so the next gesture starts unpressed.
			warhead.buttonPressed = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(warhead.getResources().getDrawable(R.drawable.bluebutton));
			warhead.buttonPressed = true;
		} else {
			int y = (int) event.getY(); // get the Y value
			int x = (int) event.getX(); // get the X value
			// Bounds are in view-local coordinates and inclusive, so on a 100-pixel-wide view x =
			// 100 still counts as inside.
			if (y >= 0 && y <= v.getHeight() && x >= 0 && x <= v.getWidth()) {
				if (warhead.buttonPressed == false) {
					v.setBackgroundDrawable(warhead.getResources().getDrawable(R.drawable.bluebutton));
					warhead.buttonPressed = true;						
				}								
			} else {
				if (warhead.buttonPressed == true) {
					v.setBackgroundDrawable(warhead.getResources().getDrawable(R.drawable.whitebutton));
					warhead.buttonPressed = false;				
				}	
			}
		}
		return false;
	}
}
