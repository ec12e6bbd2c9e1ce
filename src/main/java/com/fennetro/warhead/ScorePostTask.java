package com.fennetro.warhead;

/**
 * Runnable wrapper so lib.postScoreThread can be handed to a thread.
 */
final class ScorePostTask implements Runnable {
	private WarheadLib lib; 
	
	ScorePostTask(WarheadLib lib) {
		this.lib = lib;
	}
	
	@Override
    public final void run() {
   		lib.postScoreThread();
    }
}
