/*
 * On cancel, reports a click on paused-menu button index 3 to the native library, then clears the
 * activity's paused flag.
 */
package com.fennetro.warhead;

import android.content.DialogInterface;

final class PauseDialogCancelListener implements DialogInterface.OnCancelListener {
	private Warhead warhead;
    
    PauseDialogCancelListener(Warhead w) {
    	super();
    	warhead = w;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
		warhead.warheadView.lib.clickedPausedButtonAtIndex(3);
		warhead.paused = false;
	}
}
