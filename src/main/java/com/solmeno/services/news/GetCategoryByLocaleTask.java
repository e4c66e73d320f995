/*
 * Fetches categories by locale remotely and reports through a KeywordSearch listener. onPreExecute
 * calls beforeKeywordSearch, doInBackground issues the call named "GetCategoryByLocale" with the
 * given arguments, and onPostExecute parses a String reply under the "categories" root.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetCategoryByLocaleTask extends AsyncMessageTask {
	KeywordSearch getCategoryByLocale;
	/**
	 * Class passed to the JSON-to-list helper to build each row.
	 */
	Class<?> cls;
	public GetCategoryByLocaleTask(KeywordSearch getCategoryByLocale, Class<?> cls) {
		this.getCategoryByLocale = getCategoryByLocale;
		this.cls = cls;
	}
	
	@Override
	protected void onPreExecute() {
		getCategoryByLocale.beforeKeywordSearch(this);
	}
	
	@Override
	protected Object doInBackground(String... keyword) {		
		String interfaceClassName = GetCategoryByLocale.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, keyword);		
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "categories";
		List<HashMap<String, Object>> businessInfos = null;
		// A non-String reply, null included, skips parsing and the listener gets null.
		if( result instanceof String) businessInfos =  ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		getCategoryByLocale.afterKeywordSearch(this, businessInfos);
		// Clears the listener after the single callback.
		getCategoryByLocale = null;		
	}
}
