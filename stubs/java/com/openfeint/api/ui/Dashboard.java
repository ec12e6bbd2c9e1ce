/*
 * Stand-in for OpenFeint's dashboard (OpenFeint, a game-score and sign-in service, can't be had
 * here): its screens are the service's, so each call prints what the stand-in holds.
 */
package com.openfeint.api.ui;

import com.openfeint.internal.z;

public final class Dashboard {
	/** The leaderboard with this id. */
	public static void a(String id) {
		synchronized (z.a().leaderboards) {
			System.out.println("Leaderboard " + id + ": " + z.a().leaderboards.get(id));
		}
	}

	/** The achievements. */
	public static void c() {
		synchronized (z.a().achievements) {
			System.out.println("Achievements unlocked: " + z.a().achievements);
		}
	}
}
