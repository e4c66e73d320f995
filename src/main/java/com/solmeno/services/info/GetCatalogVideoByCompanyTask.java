/*
 * Runs ServiceUtils.commonXMLRPCCall under the name of the empty GetCatalogVideoByCompany
 * interface. It converts a String reply under root element DOCUMENT into maps of the cls record
 * type and reports them to a KeywordSearch listener through its before and after hooks.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetCatalogVideoByCompanyTask extends AsyncMessageTask {

	/**
	 * Receives beforeKeywordSearch and afterKeywordSearch, and is cleared after the single
	 * after-callback.
	 */
	KeywordSearch getVideoPage = null;
	Class<?> cls = null;
	
	public GetCatalogVideoByCompanyTask(KeywordSearch getVideoPage, Class<?> cls) {
		super();
		this.getVideoPage = getVideoPage;
		this.cls = cls;
	};
	
	protected void onPreExecute() {
		getVideoPage.beforeKeywordSearch(this);
	};

	
	/**
	 * doinBackground @return Object is JsonResault in xmlrpc results
	 * (background thread)
	 */
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetCatalogVideoByCompany.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	};
	
	/**
	 * onPostExecute first parameter is 
	 * doinBackground Object result is JsonResault in xmlrpc results
	 * (UI Thread)
	 */
	protected void onPostExecute(Object result) {
		// Stays null when the result isn't a String, and the listener receives that null.
		List<HashMap<String, Object>> list = null;
		String rootElement = "DOCUMENT";
		if (result instanceof String) {
			list = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		getVideoPage.afterKeywordSearch(this, list);
		getVideoPage = null;
	};
}
