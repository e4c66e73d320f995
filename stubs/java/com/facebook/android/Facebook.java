// Stand-in for the old Facebook Android SDK's Facebook class, which Maven Central does not serve.
// A sign-in service, so nothing is shown or sent: authorize() starts a session at once and
// dialog() completes at once, both by calling the listener's onComplete (the feed dialog's as
// a published post, with its post_id), so the app's own flow goes on;
// AsyncFacebookRunner.logout() ends the session.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {
	/** The session token the stand-in hands out; it opens nothing. */
	private static final String LOCAL_SESSION = "stand-in-session";

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** True with a token that has not expired (an expiry of 0 never expires). */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = LOCAL_SESSION;
		accessExpires = 0;
		// The SDK's bundle carries access_token and expires_in; this one is empty.
		listener.onComplete(new Bundle());
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		if ("feed".equals(action)) {
			values.putString("post_id", "stand-in-post");
		}
		listener.onComplete(values);
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** Called by AsyncFacebookRunner.logout. */
	void endSession() {
		accessToken = null;
		accessExpires = 0;
	}
}
