/*
 * Fetches records through the GetVideoByCatalog remote call. The before callback runs in
 * onPreExecute, the caller's string parameters go to commonXMLRPCCall in doInBackground, and
 * onPostExecute parses a String result under the "DOCUMENT" root for the after callback.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetVideoByCatalogTask extends AsyncMessageTask {
	GetVideoByCatalog getVideoByCatalog;
	Class<?> cls;

	public GetVideoByCatalogTask(GetVideoByCatalog getVideoByCatalog, Class<?> cls) {
		this.getVideoByCatalog = getVideoByCatalog;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getVideoByCatalog.beforeGetVideoByCatalog(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// The listener interface's simple name is the name given to the remote call.
		String interfaceClassName = GetVideoByCatalog.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		String root = "DOCUMENT";
		List<HashMap<String, Object>> recordList = null;
		// Only a String result is parsed; anything else reaches the listener as a null list.
		if (obj instanceof String) {
			recordList = ServiceUtils.commonTaskJSON2List(this, cls, (String) obj, root);
		}
		getVideoByCatalog.afterGetVideoByCatalog(this, recordList);
		// Dropping the listener after the callback keeps the completed task from referencing it.
		getVideoByCatalog = null;
	}
}
