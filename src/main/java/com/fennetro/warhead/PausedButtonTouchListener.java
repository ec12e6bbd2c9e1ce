/*
 * Gives each pause-dialog button press tracking keyed by its view id in warhead.buttonStates, so
 * v.getId() must be a valid index into that array. A down turns the background blue and arms the
 * entry; moves disarm it outside the view bounds and re-arm it inside; a release restores white
 * and, only if still armed, closes dialog 0, reports the id to lib, unpauses and plays the key
 * click.
 */
package com.fennetro.warhead;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.fennetro.warheads.full.R;

final class PausedButtonTouchListener implements View.OnTouchListener {

	private Warhead warhead;
	
	PausedButtonTouchListener(Warhead warhead) {
		this.warhead = warhead;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(warhead.getResources().getDrawable(R.drawable.whitebutton));
			
			if(warhead.buttonStates[v.getId()]) {
				
				warhead.showingDialog = false;
				
				warhead.dismissDialog(0);
				
				warhead.warheadView.lib.clickedPausedButtonAtIndex(v.getId());
				warhead.paused = false;
				AudioManager mgr = (AudioManager) warhead.getSystemService(Context.AUDIO_SERVICE);
				mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
					
			}
			
			// Disarmed after every release, so a later move cannot fire the button without a new
			// down.
			warhead.buttonStates[v.getId()] = false;
		}
		else if(event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(warhead.getResources().getDrawable(R.drawable.bluebutton));	
			
			warhead.buttonStates[v.getId()] = true;
		}
		else {
			int y = (int)event.getY();
			int x = (int)event.getX();
			
			if(y >= 0 && y <= v.getHeight() && x >= 0 && x <= v.getWidth()) {
				if(!warhead.buttonStates[v.getId()]) {
					v.setBackgroundDrawable(warhead.getResources().getDrawable(R.drawable.bluebutton));	
					
					warhead.buttonStates[v.getId()] = true;
				}
			}
			else {
				if(warhead.buttonStates[v.getId()]) {
					v.setBackgroundDrawable(warhead.getResources().getDrawable(R.drawable.whitebutton));	
					
					warhead.buttonStates[v.getId()] = false;
				}
			}
		}
		
		return false;
	}

}
