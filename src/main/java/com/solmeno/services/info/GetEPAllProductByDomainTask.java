/*
 * Runs the GetEPAllProductByDomain remote call but reports to a KeywordSearch listener through its
 * keyword-search callbacks. onPreExecute calls beforeKeywordSearch, doInBackground makes the call,
 * and onPostExecute converts a String reply into rows under the DOCUMENT root and passes them to
 * afterKeywordSearch.
 */
package com.solmeno.services.info;

import android.util.Log;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetEPAllProductByDomainTask extends AsyncMessageTask {
	protected KeywordSearch getEPAllProductByDomain;
	protected Class<?> cls;

	public GetEPAllProductByDomainTask(KeywordSearch getEPAllProductByDomain,
			Class<?> cls) {
		this.getEPAllProductByDomain = getEPAllProductByDomain;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getEPAllProductByDomain.beforeKeywordSearch(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetEPAllProductByDomain.class.getSimpleName();
		Object result = null;
		// Any exception from the call is logged and swallowed, leaving result null, so the
		// listener receives a null list.
		try {
			result = ServiceUtils.commonXMLRPCCall(
					this,
					interfaceClassName,
					params);
		} catch (Exception e) {
			Log.v("DebugTag","exception GEPPBD:"+ e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "DOCUMENT";
		List<HashMap<String, Object>> data = null;
		if (result instanceof String) {
			data = ServiceUtils.commonTaskJSON2List(this, cls, (String) result,
					rootElement);
		}
		getEPAllProductByDomain.afterKeywordSearch(this, data);
	}

}
