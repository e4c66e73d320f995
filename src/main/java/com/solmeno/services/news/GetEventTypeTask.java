/*
 * Fetches event types remotely and reports through a KeywordSearch listener. onPreExecute calls
 * beforeKeywordSearch, doInBackground issues the call named "GetEventType", and onPostExecute
 * parses a String reply.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetEventTypeTask extends AsyncMessageTask { 
	KeywordSearch getEventType;
	Class<?> cls;
	public GetEventTypeTask(KeywordSearch getEventType, Class<?> cls) {
		this.getEventType = getEventType;
		this.cls = cls;
	}
	
	@Override
	protected void onPreExecute() {
		getEventType.beforeKeywordSearch(this);
	}
	
	@Override
	protected Object doInBackground(String... keyword) {		
		String interfaceClassName = GetEventType.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, keyword);		
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// The reply is read under the same "categories" root that GetCategoryByLocaleTask uses.
		String rootElement = "categories";
		List<HashMap<String, Object>> businessInfos = null;
		// A reply that is not a String leaves the list null for the listener.
		if( result instanceof String) businessInfos =  ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		getEventType.afterKeywordSearch(this, businessInfos);
		// Drops the listener once the result is delivered.
		getEventType = null;		
	}
}
