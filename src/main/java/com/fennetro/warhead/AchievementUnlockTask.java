package com.fennetro.warhead;

/**
 * Runnable wrapper so lib.unlockAchievementThread can be handed to a thread.
 */
final class AchievementUnlockTask implements Runnable {
	private WarheadLib lib;

	AchievementUnlockTask(WarheadLib lib) {
		this.lib = lib;
	}

	@Override
	public final void run() {
		lib.unlockAchievementThread();
	}
}
