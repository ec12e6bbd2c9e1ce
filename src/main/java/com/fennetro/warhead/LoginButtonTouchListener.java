/*
 * Touch handler for a button whose images depend on warhead.facebookSession.connected: login
 * images when disconnected, logout images when connected, each with a _down variant while held.
 * Pressing, dragging out and dragging back in toggle the shared pressed flag as in the credits
 * button. An up with the flag still set does one of two things. When connected, it queues message
 * 23 on the activity's handler. When not connected, it resets the image and starts a login. In
 * both cases it then plays a key click.
 */
package com.fennetro.warhead;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.fennetro.warheads.full.R;

/**
 * Pressed state lives in warhead.buttonPressed, which CreditsButtonTouchListener also uses.
 */
final class LoginButtonTouchListener implements View.OnTouchListener {
    private Warhead warhead;
    
    LoginButtonTouchListener(Warhead warhead) {
    	this.warhead = warhead;
    }
    
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (warhead.buttonPressed) {
				if(warhead.facebookSession.connected) {
					warhead.messageHandler.sendEmptyMessage(23);
				} else {
					v.setBackgroundResource(R.drawable.login);
					warhead.facebookSession.login();
				}
		        AudioManager am = (AudioManager)warhead.getSystemService(Context.AUDIO_SERVICE);
		        am.playSoundEffect(AudioManager.FX_KEY_CLICK);
			}
			warhead.buttonPressed = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			warhead.buttonPressed = true;
			if(warhead.facebookSession.connected) {
				v.setBackgroundResource(R.drawable.logout_down);
			} else {
				v.setBackgroundResource(R.drawable.login_down);
			}
		} else {
			int y = (int) event.getY(); // get the Y value
			int x = (int) event.getX(); // get the X value
			if (y >= 0 && y <= v.getHeight() && x >= 0 && x <= v.getWidth()) {
				if (warhead.buttonPressed == false) {
					warhead.buttonPressed = true;
					if(warhead.facebookSession.connected) {
						v.setBackgroundResource(R.drawable.logout_down);
					} else {
						v.setBackgroundResource(R.drawable.login_down);
					}
				}								
			} else {
				// Leaving the view restores the resting image for the current connection state and
				// clears the flag, so lifting the finger outside does nothing.
				if (warhead.buttonPressed == true) {
					warhead.buttonPressed = false;
					if(warhead.facebookSession.connected) {
						v.setBackgroundResource(R.drawable.logout);
					} else {
						v.setBackgroundResource(R.drawable.login);
					}
				}	
			}
		}
		return false;
	}
}
