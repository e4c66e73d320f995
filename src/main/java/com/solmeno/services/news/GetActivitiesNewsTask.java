/*
 * Fetches activities news remotely and reports through a KeywordSearch listener. onPreExecute
 * calls beforeKeywordSearch, doInBackground issues the call named "GetActivitiesNews", and
 * onPostExecute parses a String reply under the "DOCUMENT" root into rows built with cls.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetActivitiesNewsTask extends AsyncMessageTask {
	KeywordSearch getActivitiesNews;
	Class<?> cls;
	public GetActivitiesNewsTask(KeywordSearch getActivitiesNews, Class<?> cls) {
		this.getActivitiesNews = getActivitiesNews;
		this.cls = cls;
	}
	
	@Override
	protected void onPreExecute() {
		getActivitiesNews.beforeKeywordSearch(this);
	}
	
	@Override
	protected Object doInBackground(String... keyword) {		
		// The call name comes from the GetActivitiesNews interface even though the listener is a
		// KeywordSearch.
		String interfaceClassName = GetActivitiesNews.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, keyword);		
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "DOCUMENT";
		List<HashMap<String, Object>> businessInfos = null;
		// A reply that is not a String leaves the list null, and afterKeywordSearch receives null.
		if( result instanceof String) businessInfos =  ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		getActivitiesNews.afterKeywordSearch(this, businessInfos);
		// Releases the listener after delivery.
		getActivitiesNews = null;		
	}
}
