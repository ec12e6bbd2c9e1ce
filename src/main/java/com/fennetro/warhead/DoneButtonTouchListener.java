/*
 * Tracks a press on the done image so that only a touch released while still over it counts: a
 * down arms warhead.buttonPressed and swaps in the pressed image, moves off or back on the image
 * disarm or re-arm it, and a release restores the normal image and, if still armed, sends message
 * 5 and plays the key click.
 */
package com.fennetro.warhead;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fennetro.warheads.full.R;

/**
 * Same press tracking as the paused buttons, but the single flag warhead.buttonPressed holds the
 * armed state.
 */
final class DoneButtonTouchListener implements View.OnTouchListener {

	private Warhead warhead;
	
	DoneButtonTouchListener(Warhead warhead) {
		this.warhead = warhead;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			
			((ImageView)v).setImageResource(R.drawable.donebutton);
			
			if(warhead.buttonPressed) {
				warhead.messageHandler.sendEmptyMessage(5);
				AudioManager mgr = (AudioManager) warhead.getSystemService(Context.AUDIO_SERVICE);		
				mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
			}
	
			// Cleared on every release, armed or not, so the next press starts fresh.
			warhead.buttonPressed = false;
			
		}
		else if(event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView)v).setImageResource(R.drawable.donebuttonpressed);
			
			warhead.buttonPressed = true;
		}
		else {
			int y = (int)event.getY();
			int x = (int)event.getX();
			
			// Coordinates are view-local, so the edges at 0 and at getWidth() or getHeight() count
			// as inside.
			if(y >= 0 && y <= v.getHeight() && x >= 0 && x <= v.getWidth()) {
				if(!warhead.buttonPressed) {
					((ImageView)v).setImageResource(R.drawable.donebuttonpressed);
					
					warhead.buttonPressed = true;
				}
			}
			else {
				if(warhead.buttonPressed) {
					((ImageView)v).setImageResource(R.drawable.donebutton);	
					
					warhead.buttonPressed = false;
				}
			}
		}
		
		return false;
	}

}
