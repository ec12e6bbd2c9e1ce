/*
 * Stand-in for OpenFeint's achievement (OpenFeint, a game-score and sign-in service, can't be had
 * here): unlocking keeps its id in memory.
 */
package com.openfeint.api.a;

import java.util.Set;

public final class z {
	private final String id;

	public z(String id) {
		this.id = id;
	}

	public void a(Callback callback) {
		Set<String> unlocked = com.openfeint.internal.z.a().achievements;
		synchronized (unlocked) {
			unlocked.add(id);
		}
		// Always called at once, with no server round trip.
		callback.a();
	}

	/** Told when the achievement has been unlocked. */
	public abstract static class Callback {
		public void a() {
		}
	}
}
