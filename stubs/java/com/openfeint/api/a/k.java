/*
 * Stand-in for OpenFeint's leaderboard reference (OpenFeint, a game-score and sign-in service,
 * can't be had here).
 */
package com.openfeint.api.a;

public final class k {
	final String id;

	public k(String id) {
		this.id = id;
	}
}
