/*
 * Stand-in for OpenFeint's service object (OpenFeint, a game-score and sign-in service, can't be
 * had here). Logging in succeeds locally; scores and unlocked achievements are kept in memory.
 */
package com.openfeint.internal;

import com.openfeint.api.e;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class z {
	private static final z instance = new z();

	/** Posted scores by leaderboard id, oldest first. */
	public final Map<String, List<Long>> leaderboards = new HashMap<String, List<Long>>();
	/** Ids of the unlocked achievements. */
	public final Set<String> achievements = new LinkedHashSet<String>();

	private e delegate;
	private boolean approved = false;
	private boolean loggedIn = false;

	public static z a() {
		return instance;
	}

	/** Whether a user is logged in. */
	public synchronized boolean q() {
		return loggedIn;
	}

	/** Whether the user has approved the service. */
	public synchronized boolean g() {
		return approved;
	}

	public void setDelegate(e delegate) {
		this.delegate = delegate;
		delegate.a();
	}

	public void login() {
		synchronized (this) {
			approved = true;
			loggedIn = true;
		}
		if (delegate != null)
			delegate.b();
	}
}
