/*
 * Fetches records through the GetVideoByCategory remote call. onPreExecute notifies the listener,
 * doInBackground passes the caller's string parameters and the interface's simple name to
 * commonXMLRPCCall, and onPostExecute parses a String result under the "DOCUMENT" root and
 * delivers it to the after callback.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetVideoByCategoryTask extends AsyncMessageTask {
	GetVideoByCategory getVideoByCategory;
	/**
	 * Handed unchanged to commonTaskJSON2List together with the result text and root key.
	 */
	Class<?> cls;

	public GetVideoByCategoryTask(GetVideoByCategory getVideoByCategory, Class<?> cls) {
		this.getVideoByCategory = getVideoByCategory;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getVideoByCategory.beforeGetVideoByCategory(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetVideoByCategory.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		String root = "DOCUMENT";
		List<HashMap<String, Object>> recordList = null;
		// A non-String result skips parsing, so afterGetVideoByCategory receives null.
		if (obj instanceof String) {
			recordList = ServiceUtils.commonTaskJSON2List(this, cls, (String) obj, root);
		}
		getVideoByCategory.afterGetVideoByCategory(this, recordList);
		// Released after delivery so the task stops referencing the listener.
		getVideoByCategory = null;
	}
}
