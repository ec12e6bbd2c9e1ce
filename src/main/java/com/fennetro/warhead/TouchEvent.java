/*
 * One queued touch; the -1 values mark a slot not yet filled.
 */
package com.fennetro.warhead;

final class TouchEvent {
	private WarheadView view;
	public int type;
	public int x;
	public int y;
	public long timestamp;
	
	
	TouchEvent(WarheadView view) {
		this.view = view;
		type = -1;
		x = -1;
		y = -1;
		timestamp = -1;
	}
}
