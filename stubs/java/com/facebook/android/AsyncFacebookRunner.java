// Stand-in for the old Facebook Android SDK's AsyncFacebookRunner, which Maven Central does not
// serve. logout() ends the Facebook object's session and tells the listener onComplete("true").
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * Calls back at once on the caller's thread; the SDK calls back from a background thread.
	 */
	public void logout(Context context, RequestListener listener) {
		facebook.endSession();
		listener.onComplete("true", null);
	}
}
