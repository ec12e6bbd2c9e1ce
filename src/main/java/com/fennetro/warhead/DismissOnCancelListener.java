/*
 * On cancel, clears the activity's showingDialog flag and then dismisses the managed dialog with
 * id 6.
 */
package com.fennetro.warhead;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener  {
    private Warhead warhead;
    
    DismissOnCancelListener(Warhead warhead) {
    	this.warhead = warhead;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		warhead.showingDialog = false;
		warhead.dismissDialog(6);
	}
}
