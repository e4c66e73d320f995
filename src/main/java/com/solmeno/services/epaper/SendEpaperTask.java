/*
 * Fetches a name list from the ServerEpaperTalker singleton using five String arguments. It
 * reports the String reply, or null on any failure, to an optional SendEpaper listener before and
 * after the call.
 */
package com.solmeno.services.epaper;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.webservices.ServerEpaperTalker;

public class SendEpaperTask extends AsyncMessageTask {

	private ServerEpaperTalker serverEpaperTalker = ServerEpaperTalker
			.getInstance();
	private SendEpaper sendEpaper = null;

	public SendEpaperTask(SendEpaper _sendEpaper) {
		super();
		sendEpaper = _sendEpaper;
	}

	@Override
	protected void onPreExecute() {
		if (sendEpaper != null) {
			sendEpaper.beforeSendEpaper(this);
		}
	}

	@Override
	protected Object doInBackground(String... params) {
		String s = null;
		// With fewer than five params the index fails inside the try, so that also yields null.
		try {
			s = serverEpaperTalker.GetNameList(params[0],
					params[1], params[2], params[3], params[4]);
		} catch (Exception e) {
		}
		return s;
	};

	@Override
	protected void onPostExecute(Object result) {
		if (sendEpaper != null) {
			sendEpaper.afterSendEpaper(this, (String) result);
		}
	}

}
