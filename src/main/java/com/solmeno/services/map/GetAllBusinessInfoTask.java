/*
 * Fetches all business infos remotely but reports through a KeywordSearch listener, not a
 * GetAllBusinessInfo one. onPreExecute calls beforeKeywordSearch, doInBackground issues the call
 * named after GetAllBusinessInfo, and onPostExecute parses a String reply under "businessInfos"
 * and calls afterKeywordSearch.
 */
package com.solmeno.services.map;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetAllBusinessInfoTask extends AsyncMessageTask {
	KeywordSearch getAllBusinessInfo;
	/**
	 * Class passed to the JSON-to-list helper to build each row.
	 */
	Class<?> cls;
	public GetAllBusinessInfoTask(KeywordSearch getAllBusinessInfo, Class<?> cls) {
		this.getAllBusinessInfo = getAllBusinessInfo;
		this.cls = cls;
	}
	
	@Override
	protected void onPreExecute() {
		getAllBusinessInfo.beforeKeywordSearch(this);
	}
	
	@Override
	protected Object doInBackground(String... keyword) {		
		String interfaceClassName = GetAllBusinessInfo.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, keyword);		
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "businessInfos";
		List<HashMap<String, Object>> businessInfos = null;
		// A non-String reply, including null, skips parsing and the listener gets a null list.
		if( result instanceof String) businessInfos =  ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		getAllBusinessInfo.afterKeywordSearch(this, businessInfos);
		// Releases the listener once the result has been delivered.
		getAllBusinessInfo = null;		
	}
}
