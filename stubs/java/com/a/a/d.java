/*
 * Stand-in for one of the Facebook SDK's error types (the SDK, a sign-in service, can't be had here).
 */
package com.a.a;

public class d extends Exception {
	public d(String message) {
		super(message);
	}
}
