/*
 * Runs ServiceUtils.commonXMLRPCCall under the name GetAllProductByCompany and converts a String
 * reply under DOCUMENT into maps of the cls record type. It reports to a KeywordSearch listener's
 * before and after hooks. A thrown or non-String result reaches the listener as a null list.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetAllProductByCompanyTask extends AsyncMessageTask {

	protected KeywordSearch getAllProductByCompany = null;
	protected Class<?> cls = null;	
	
	public GetAllProductByCompanyTask(KeywordSearch getAllProductByCompany, Class<?> cls) {
		super();
		this.getAllProductByCompany = getAllProductByCompany;
		this.cls = cls;
	};
	
	protected void onPreExecute() {
		getAllProductByCompany.beforeKeywordSearch(this);
	};

	protected Object doInBackground(String... params) {
		String interfaceClassName = GetAllProductByCompany.class.getSimpleName();
		Object o = null;
		// Unlike the sibling tasks, this one catches exceptions from the call, prints them and
		// returns a null result.
		try {
			o = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	};

	protected void onPostExecute(Object result) {
		List<HashMap<String, Object>> list = null;
		String rootElement = "DOCUMENT";
		if (result instanceof String) {
			list = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		getAllProductByCompany.afterKeywordSearch(this, list);
		getAllProductByCompany = null;
	};
}
