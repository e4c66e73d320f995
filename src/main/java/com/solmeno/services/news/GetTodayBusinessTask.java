/*
 * Fetches today's business entries remotely and reports through a KeywordSearch listener.
 * onPreExecute calls beforeKeywordSearch, doInBackground issues the call named "GetTodayBusiness",
 * and onPostExecute parses a String reply.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetTodayBusinessTask extends AsyncMessageTask {
	KeywordSearch getTodayBusiness;
	Class<?> cls;
	public GetTodayBusinessTask(KeywordSearch getTodayBusiness, Class<?> cls) {
		this.getTodayBusiness = getTodayBusiness;
		this.cls = cls;
	}
	
	@Override
	protected void onPreExecute() {
		getTodayBusiness.beforeKeywordSearch(this);
	}
	
	@Override
	protected Object doInBackground(String... keyword) {		
		String interfaceClassName = GetTodayBusiness.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, keyword);		
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// The "DOCUMENT" root is shared with GetActivitiesNewsTask.
		String rootElement = "DOCUMENT";
		List<HashMap<String, Object>> businessInfos = null;
		// A non-String reply leaves the list null, so afterKeywordSearch gets null.
		if( result instanceof String) businessInfos =  ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		getTodayBusiness.afterKeywordSearch(this, businessInfos);
		// Releases the listener after the single callback.
		getTodayBusiness = null;		
	}
}
