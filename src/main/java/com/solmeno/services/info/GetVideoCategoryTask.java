/*
 * Loads category records through the GetVideoCategory remote call. The listener hears before the
 * request in onPreExecute; doInBackground sends the caller's string parameters via
 * commonXMLRPCCall; onPostExecute parses a String result and passes the records, or null, to the
 * after callback.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetVideoCategoryTask extends AsyncMessageTask {
	GetVideoCategory getVideoCategory;
	Class<?> cls;

	public GetVideoCategoryTask(GetVideoCategory getVideoCategory, Class<?> cls) {
		this.getVideoCategory = getVideoCategory;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getVideoCategory.beforeGetVideoCategory(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetVideoCategory.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		// Unlike the video list tasks, which use "DOCUMENT", this result is parsed under the
		// "categories" root.
		String root = "categories";
		List<HashMap<String, Object>> recordList = null;
		// Any result that is not a String is not parsed and reaches the listener as null.
		if (obj instanceof String) {
			recordList = ServiceUtils.commonTaskJSON2List(this, cls, (String) obj, root);
		}
		getVideoCategory.afterGetVideoCategory(this, recordList);
		// Cleared after the callback so the task no longer holds the listener.
		getVideoCategory = null;
	}
}
