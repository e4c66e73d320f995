/*
 * Reuses the fields of GetEPAllProductByDomainTask but sends the GetProductByIds method name. It
 * reports through the KeywordSearch callbacks beforeKeywordSearch and afterKeywordSearch. A String
 * reply is turned into row maps from its "DOCUMENT" children, and any other result reaches the
 * listener as null.
 */
package com.solmeno.services.info;

import android.util.Log;

import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetProductByIdsTask extends GetEPAllProductByDomainTask {

	public GetProductByIdsTask(KeywordSearch m, Class<?> cls) {
		super(m, cls);
	}

	@Override
	protected void onPreExecute() {
		getEPAllProductByDomain.beforeKeywordSearch(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(String... params) {
		String method = GetProductByIds.class.getSimpleName();
		// Reads params[0] and params[1] for logging, so at least two params must be passed or this
		// throws ArrayIndexOutOfBoundsException before the call is made.
		Log.v("DevTrace","input language:"+params[0]);
		Log.v("DevTrace","input id:"+params[1]);
		Object result = ServiceUtils.commonXMLRPCCall(this, method, params);
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		String xmlChildName = "DOCUMENT";
		List<HashMap<String, Object>> r = null;
		if (result instanceof String) {
			r = ServiceUtils.commonTaskJSON2List(this, cls, (String) result, xmlChildName);
		}
		// The listener is not cleared here, unlike most sibling tasks.
		getEPAllProductByDomain.afterKeywordSearch(this, r);
	}
}
