// Stand-in for the old Facebook Android SDK's DialogError, which Maven Central does not serve;
// an error of a sign-in or share dialog.
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
