/*
 * Swallows every key that reaches the dialog except Back, so Back alone passes on to the dialog's
 * own key handling.
 */
package com.fennetro.warhead;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDialogListener implements DialogInterface.OnKeyListener {   
    private Warhead warhead;
    
    BackKeyDialogListener(Warhead w) {
    	super();
    	warhead = w;
    }

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consume every key except back
		return keyCode != KeyEvent.KEYCODE_BACK;
	}
}
