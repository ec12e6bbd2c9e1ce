/*
 * Captures a WarheadLib and an achievement number when built, so run can later hand that exact
 * number to lib.unlockAchievementThread on whichever thread runs it.
 */
package com.fennetro.warhead;

/**
 * Runnable wrapper so lib.unlockAchievementThread can be handed to a thread.
 */
final class AchievementUnlockTask implements Runnable {
	private WarheadLib lib;
	private int achievementNumber;

	AchievementUnlockTask(WarheadLib lib, int achievementNumber) {
		this.lib = lib;
		this.achievementNumber = achievementNumber;
	}

	@Override
	public final void run() {
		lib.unlockAchievementThread(achievementNumber);
	}
}
