/*
 * Owns one Facebook client built from the app id, along with session flags and a friends list that
 * other classes read and set directly. Posting while logged out parks wave and highScore, raises
 * pendingPost and starts login. Friend scores load on a background thread, started at most once
 * while friendsLoaded stays set.
 */
package com.fennetro.warhead;

import android.os.Bundle;

import com.a.a.Facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The player's Facebook session: login, posting a high score and the friends' scores. A score is
 * posted as highScore + wave, so FriendsScoresLoader reads the last two digits back as the wave.
 */
final class FacebookManager {
	Warhead game;
	Facebook facebook;
	boolean connected = false;
	boolean loggedIn = false;
	boolean pendingPost = false;
	boolean pendingSession = false;
	int wave;
	int highScore;
	String userId = null;
	List<FriendScore> friends = new ArrayList<FriendScore>();
	// True while a FriendsScoresLoader runs.
	boolean friendsLoaded = false;

	FacebookManager(Warhead game, String appId) {
		this.game = game;
		facebook = new Facebook(appId);
	}

	final void login() {
		// The view is flagged before authorize is called, so the flag is already up by the time
		// the session listener runs.
		game.warheadView.friendsPending = true;
		facebook.authorize(new FacebookSessionListener(this));
	}

	final void logout() {
		facebook.logout();
		connected = false;
		loggedIn = false;
	}

	/**
	 * Not logged in, the score is kept and posted by FacebookSessionListener once the login is done.
	 */
	final void postScore(int wave, int highScore) {
		if (loggedIn) {
			Bundle params = new Bundle();
			// Example: highScore 20000 and wave 7 are sent as the string 20007.
			params.putString("score", String.valueOf(highScore + wave));
			try {
				facebook.a("me/scores", params, "POST");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			this.wave = wave;
			this.highScore = highScore;
			pendingPost = true;
			login();
		}
	}

	final void fetchUserId() {
		try {
			// On an I/O or JSON failure userId keeps its previous value, which is null before the
			// first success.
			userId = new JSONObject(facebook.a("me")).getString("id");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void loadFriendScores() {
		// While friendsLoaded is still true, a second call starts no new thread.
		if (!friendsLoaded) {
			friendsLoaded = true;
			new Thread(new FriendsScoresLoader(this)).start();
		}
	}
}
