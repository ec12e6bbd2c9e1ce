/*
 * Stand-in for the Facebook SDK's login listener (the SDK, a sign-in service, can't be had here).
 */
package com.a.a;

import android.os.Bundle;

public interface g {
	/** The login was cancelled. */
	void a();

	/** The login is done. */
	void a(Bundle values);

	void a(d error);

	void a(b error);
}
