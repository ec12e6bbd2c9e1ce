/*
 * Keeps the WarheadLib passed to its constructor and overrides none of the Callback methods.
 */
package com.fennetro.warhead;

/**
 * Receives the result of a leaderboard post started by lib.postScoreThread.
 */
final class ScorePostCallback extends com.openfeint.api.a.bd.Callback {
	private WarheadLib lib;

	ScorePostCallback(WarheadLib lib) {
		this.lib = lib;
	}
}
