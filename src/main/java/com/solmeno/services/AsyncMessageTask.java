package com.solmeno.services;

import android.os.AsyncTask;

/**
 * Base of the remote-call tasks: runs over String parameters, hands back the raw result, and keeps
 * a message (null until set, e.g. "Connection fail") that the screens read when a call failed.
 */
public abstract class AsyncMessageTask extends AsyncTask<String, Void, Object> {
	/**
	 * Stays null until setMessage is called; setting null clears it again.
	 */
	private String message = null;

	/**
	 * Does no work of its own; subclasses make the call and may run this first.
	 */
	@Override
	protected Object doInBackground(String... params) {
		// Always null, so a subclass that returns this result hands back no data.
		return null;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
