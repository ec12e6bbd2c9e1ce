/*
 * Overrides a and b set the view's user status to true and refresh button state, a only when
 * com.openfeint.internal.z.a().g() holds; otherwise a, like c, sets openFeintDialogResponse to 0.
 */
package com.fennetro.warhead;

public final class OpenFeintLoginCallback extends com.openfeint.api.e {
	private Warhead warhead;
	private boolean loginComplete = false;
	
	public OpenFeintLoginCallback(Warhead w) {
		super();
		warhead = w;
	}
	
	@Override
	public final void a() {
		if (com.openfeint.internal.z.a().g()) {
			warhead.warheadView.setUserStatus(true);
			warhead.setButtonState();
		} else warhead.openFeintDialogResponse = 0;
		loginComplete = true;
	}

	@Override
	public final void b() {
		warhead.warheadView.setUserStatus(true);
		warhead.setButtonState();
		loginComplete = true;
	}

	@Override
	public final void c() {
		warhead.openFeintDialogResponse = 0;
	}
}
