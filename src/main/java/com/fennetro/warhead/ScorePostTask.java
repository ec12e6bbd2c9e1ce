/*
 * Carries one score into a Runnable so lib.postScoreThread(score) runs on whatever thread executes
 * it.
 */
package com.fennetro.warhead;

final class ScorePostTask implements Runnable {
	private WarheadLib lib; 
	private int score;
	
	ScorePostTask(WarheadLib lib, int score) {
		this.lib = lib;
		this.score = score;
	}
	
	@Override
    public final void run() {
   		lib.postScoreThread(score);
    }
}
