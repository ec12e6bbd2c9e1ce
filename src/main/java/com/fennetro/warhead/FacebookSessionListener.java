/*
 * Applies the outcome of a session request to FacebookManager and the game. The success callback
 * a(Bundle) marks the manager connected and logged in, sends any score post that was waiting,
 * fetches the user id again, turns friends scores on in the game and in lib and starts loading
 * them, sending messages 17, 21 and 16 along the way. Each of the other three callbacks turns
 * friends scores off, sends message 18 and clears loggedIn.
 */
package com.fennetro.warhead;

import android.os.Bundle;

import java.io.IOException;

final class FacebookSessionListener implements com.a.a.g {

	private FacebookManager owner;
	
	FacebookSessionListener(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a()
	{	
		owner.game.disableFriendsScores();
		owner.game.messageHandler.sendEmptyMessage(18);
		owner.loggedIn = false;
	}
	
	@Override
	public final void a(Bundle values)
	{
		owner.connected = true;
		owner.loggedIn = true;

		if(owner.pendingPost) {
			owner.pendingPost = false;
			owner.postScore(owner.wave, owner.highScore);
		}
	
		if(owner.pendingSession) {
			if(!owner.facebook.a()) {
				owner.pendingSession = true;
				owner.game.messageHandler.sendEmptyMessage(24);
			}
			else if(owner.connected) {
				Bundle params = new Bundle();
				params.putString("url", "http://www.facebook.com/apps/application.php?id=YOUR_APP_ID");
				
				try {
					owner.facebook.a(owner.facebook.d() + "/likes", params, "POST");
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		owner.game.messageHandler.sendEmptyMessage(17);

		// Clearing the old id first keeps an id from an earlier session from standing in for the
		// new one.
		owner.userId = null;
		owner.fetchUserId();
		
		owner.game.facebookFriendsScores = true;
		owner.game.warheadView.lib.showFriendsScores();
		owner.game.dontAskFacebookHighScores = false;
		
		owner.game.messageHandler.sendEmptyMessage(21);
		
		owner.loadFriendScores();
		owner.game.messageHandler.sendEmptyMessage(16);
		
	}
	@Override
	public final void a(com.a.a.d error)
	{
		owner.game.disableFriendsScores();
		owner.game.messageHandler.sendEmptyMessage(18);
		owner.loggedIn = false;
	}
	@Override
	public final void a(com.a.a.b error)
	{
		owner.game.disableFriendsScores();
		owner.game.messageHandler.sendEmptyMessage(18);
		owner.loggedIn = false;
	}
}
