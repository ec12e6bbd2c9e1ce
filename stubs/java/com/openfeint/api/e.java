/*
 * Stand-in for OpenFeint's login delegate (OpenFeint, a game-score and sign-in service, can't be
 * had here); see com.openfeint.internal.z.
 */
package com.openfeint.api;

public abstract class e {
	/** The service has been handed this delegate. */
	public abstract void a();

	/** A user has logged in. */
	public abstract void b();

	/** The user has turned the service down. */
	public abstract void c();
}
