/*
 * Loads sub-category records through the GetVideoSubCategory remote call. onPreExecute notifies
 * the listener, doInBackground passes the interface's simple name and the caller's string
 * parameters to commonXMLRPCCall, and onPostExecute parses a String result under the "categories"
 * root before calling the after callback.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetVideoSubCategoryTask extends AsyncMessageTask {
	GetVideoSubCategory getVideoSubCategory;
	Class<?> cls;

	public GetVideoSubCategoryTask(GetVideoSubCategory getVideoSubCategory, Class<?> cls) {
		this.getVideoSubCategory = getVideoSubCategory;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getVideoSubCategory.beforeGetVideoSubCategory(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetVideoSubCategory.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		// Uses the same "categories" root as GetVideoCategoryTask instead of "DOCUMENT".
		String root = "categories";
		List<HashMap<String, Object>> recordList = null;
		if (obj instanceof String) {
			// Non-String results skip parsing, so the listener receives null.
			recordList = ServiceUtils.commonTaskJSON2List(this, cls, (String) obj, root);
		}
		getVideoSubCategory.afterGetVideoSubCategory(this, recordList);
		// Cleared after the callback so the task no longer holds the listener.
		getVideoSubCategory = null;
	}
}
