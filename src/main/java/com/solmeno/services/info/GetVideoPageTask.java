/*
 * Fetches a page of video records through the GetVideoPage remote call. The constructor obtains
 * the Cacher instance for the given context, onPreExecute notifies the listener, doInBackground
 * sends the caller's string parameters through commonXMLRPCCall, and onPostExecute parses a String
 * result under "DOCUMENT" for the after callback.
 */
package com.solmeno.services.info;

import android.content.Context;

import com.solmeno.cache.Cacher;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetVideoPageTask extends AsyncMessageTask {
	Cacher cacher = null;
	GetVideoPage getVideoPage;
	Class<?> cls;
	

	public GetVideoPageTask(Context _context, GetVideoPage getVideoPage, Class<?> cls) {
		// The Cacher comes from Cacher.getInstance with the caller's context when the task is
		// built.
		cacher = Cacher.getInstance(_context);
		this.getVideoPage = getVideoPage;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getVideoPage.beforeGetVideoPage(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetVideoPage.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		String root = "DOCUMENT";
		List<HashMap<String, Object>> recordList = null;
		// Only a String result is parsed; any other result gives the listener a null list.
		if (obj instanceof String) {
			recordList = ServiceUtils.commonTaskJSON2List(this, cls, (String) obj, root);
		}
		
		getVideoPage.afterGetVideoPage(this, recordList);
		// Released after delivery so the completed task drops its listener.
		getVideoPage = null;
	}
}
