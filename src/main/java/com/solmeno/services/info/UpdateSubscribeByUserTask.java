/*
 * Sends the UpdateSubscribeByUser remote call. The listener is notified in onPreExecute,
 * doInBackground passes the interface's simple name and the caller's string parameters to
 * commonXMLRPCCall, and onPostExecute parses a String result into records under the "Type" root
 * before calling the after callback.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class UpdateSubscribeByUserTask extends AsyncMessageTask {
	UpdateSubscribeByUser updateSubscribeByUser;
	Class<?> cls;

	public UpdateSubscribeByUserTask(UpdateSubscribeByUser updateSubscribeByUser, Class<?> cls) {
		this.updateSubscribeByUser = updateSubscribeByUser;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		updateSubscribeByUser.beforeUpdateSubscribeByUser(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = UpdateSubscribeByUser.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		// This call's result is parsed under "Type", not the "DOCUMENT" or "categories" roots the
		// other tasks use.
		String root = "Type";
		List<HashMap<String, Object>> recordList = null;
		// A result that is not a String leaves recordList null for the listener.
		if (obj instanceof String) {
			recordList = ServiceUtils.commonTaskJSON2List(this, cls, (String) obj, root);
		}
		updateSubscribeByUser.afterUpdateSubscribeByUser(this, recordList);
		// Released after delivery so the finished task drops the listener.
		updateSubscribeByUser = null;
	}
}
