/*
 * Asks the GetVideoCountByCategory remote call for a number. The listener is told before the
 * request, the caller's string parameters go to commonXMLRPCCall, and onPostExecute turns a String
 * result into an int with commonTaskJSON2Integer before calling the after callback.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

public class GetVideoCountByCategoryTask extends AsyncMessageTask {
	GetVideoCountByCategory getVideoCountByCategory;

	public GetVideoCountByCategoryTask(GetVideoCountByCategory getVideoCountByCategory) {
		this.getVideoCountByCategory = getVideoCountByCategory;
	}

	@Override
	protected void onPreExecute() {
		getVideoCountByCategory.beforeGetVideoCountByCategory(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetVideoCountByCategory.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		// -1 is what the listener gets when no String result arrived; otherwise the value comes
		// from commonTaskJSON2Integer.
		int count = -1;
		if (obj instanceof String) {
			count = ServiceUtils.commonTaskJSON2Integer(this, (String) obj);
		}
		getVideoCountByCategory.afterGetVideoCountByCategory(this, count);
		// Released after delivery so the finished task drops the listener.
		getVideoCountByCategory = null;
	}
}
