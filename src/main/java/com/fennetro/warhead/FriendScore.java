package com.fennetro.warhead;

/**
 * points and cents are the two parts of one score split by FriendsScoresLoader.
 */
public final class FriendScore {

	private FacebookManager owner;
	
	
	String name;
	int points;
	int cents;
	
	FriendScore(FacebookManager owner, String name, int points, int cents) {
		this.owner = owner;
		
		this.name = name;
		this.points = points;
		this.cents = cents;
	}
	
}
