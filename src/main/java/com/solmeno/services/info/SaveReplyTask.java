/*
 * Sends the SaveReply remote call with the caller's string parameters and hands back whatever
 * object the call returned, unparsed, to the listener's afterSaveReply.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

public class SaveReplyTask extends AsyncMessageTask {
	SaveReply saveReply;
	Class<?> cls;

	public SaveReplyTask(SaveReply saveReply, Class<?> cls) {
		this.saveReply = saveReply;
		this.cls = cls;
	}

	/**
	 * Left empty, so this task never calls beforeSaveReply.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = SaveReply.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		saveReply.afterSaveReply(this, obj);
		// Cleared after delivery so the task stops referencing the listener.
		saveReply = null;
	}
}
