/*
 * Stand-in for OpenFeint's score (OpenFeint, a game-score and sign-in service, can't be had here):
 * posting keeps it in memory under the leaderboard's id.
 */
package com.openfeint.api.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class bd {
	private final long score;

	public bd(long score) {
		this.score = score;
	}

	public void a(k leaderboard, Callback callback) {
		Map<String, List<Long>> boards = com.openfeint.internal.z.a().leaderboards;
		synchronized (boards) {
			if (!boards.containsKey(leaderboard.id))
				boards.put(leaderboard.id, new ArrayList<Long>());
			boards.get(leaderboard.id).add(score);
		}
		// Called at once, always as success, unlike the service's server round trip.
		callback.a();
	}

	/** Told when the score has been posted. */
	public abstract static class Callback {
		public void a() {
		}
	}
}
