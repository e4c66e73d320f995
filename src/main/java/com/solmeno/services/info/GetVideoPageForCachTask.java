/*
 * Makes the same GetVideoPage remote call as GetVideoPageTask but reports to a KeywordSearch
 * listener through its keyword search callbacks. onPreExecute calls beforeKeywordSearch,
 * doInBackground sends the caller's string parameters, and onPostExecute parses a String result
 * under "DOCUMENT" for afterKeywordSearch.
 */
package com.solmeno.services.info;

import android.content.Context;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetVideoPageForCachTask extends AsyncMessageTask {
	/**
	 * Holds a KeywordSearch listener, not a GetVideoPage, whatever the field name says.
	 */
	KeywordSearch getVideoPage;
	Class<?> cls;
	
	public GetVideoPageForCachTask(Context _context, KeywordSearch getVideoPage, Class<?> cls) {
		this.getVideoPage = getVideoPage;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getVideoPage.beforeKeywordSearch(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// The remote name comes from GetVideoPage, not KeywordSearch, so the request is the video
		// page call while the results go to the search listener.
		String interfaceClassName = GetVideoPage.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		String root = "DOCUMENT";
		List<HashMap<String, Object>> recordList = null;
		// A non-String result is not parsed and afterKeywordSearch receives null.
		if (obj instanceof String) {
			recordList = ServiceUtils.commonTaskJSON2List(this, cls, (String) obj, root);
		}
		
		getVideoPage.afterKeywordSearch(this, recordList);
		// Cleared after the callback so the task no longer references the listener.
		getVideoPage = null;
	}
}
