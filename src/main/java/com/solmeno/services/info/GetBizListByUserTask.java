/*
 * Calls ServiceUtils.commonXMLRPCCall under the name GetBizListByUser and converts a String reply
 * under DOCUMENT into maps of the cls type. It reports the list, or null for a non-String result,
 * to a KeywordSearch listener.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetBizListByUserTask extends AsyncMessageTask {

	KeywordSearch getBizListByUser = null;
	Class<?> cls = null;
	
	public GetBizListByUserTask(KeywordSearch getBizListByUser, Class<?> cls) {
		super();
		this.getBizListByUser = getBizListByUser;
		this.cls = cls;
	};
	
	protected void onPreExecute() {
		// Runs the base AsyncMessageTask pre-execute step before the listener hears of the start;
		// among these tasks only this one does so.
		super.onPreExecute();
		getBizListByUser.beforeKeywordSearch(this);
	};

	protected Object doInBackground(String... params) {
		String interfaceClassName = GetBizListByUser.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	};

	protected void onPostExecute(Object result) {
		List<HashMap<String, Object>> list = null;
		String rootElement = "DOCUMENT";
		if (result instanceof String) {
			list = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		getBizListByUser.afterKeywordSearch(this, list);
		getBizListByUser = null;
	};
}
