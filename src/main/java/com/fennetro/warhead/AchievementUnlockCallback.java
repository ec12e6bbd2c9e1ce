/*
 * Keeps the WarheadLib passed to its constructor and overrides none of the Callback methods.
 */
package com.fennetro.warhead;

/**
 * Receives the result of an achievement unlock started by lib.unlockAchievementThread.
 */
final class AchievementUnlockCallback extends com.openfeint.api.a.z.Callback {
	private WarheadLib lib;

	AchievementUnlockCallback(WarheadLib lib) {
		this.lib = lib;
	}
}
