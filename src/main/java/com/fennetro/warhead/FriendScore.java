package com.fennetro.warhead;

/**
 * points and wave are the two parts of one score split by FriendsScoresLoader.
 */
public final class FriendScore {

	private FacebookManager owner;
	
	
	String name;
	int points;
	int wave;
	
	FriendScore(FacebookManager owner, String name, int points, int wave) {
		this.owner = owner;
		
		this.name = name;
		this.points = points;
		this.wave = wave;
	}
	
}
