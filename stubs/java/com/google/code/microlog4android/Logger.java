// Stand-in for microlog4android's Logger, which Maven Central does not serve;
// writes through android.util.Log under the name of the class that asked for it.
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {
	private final String tag;

	Logger(String name) {
		String simple = name.substring(name.lastIndexOf('.') + 1);
		// android.util.Log tags are kept short
		this.tag = simple.length() > 23 ? simple.substring(0, 23) : simple;
	}

	public void debug(String message, Throwable t) {
		Log.d(tag, String.valueOf(message), t);
	}
}
