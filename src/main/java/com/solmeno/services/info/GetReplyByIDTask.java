/*
 * Fetches replies using the GetReplyByID method name and hands them to a KeywordSearch listener
 * through its before and after callbacks. The "DOCUMENT" children of a String reply become row
 * maps. Any other result is passed on as null, and the listener field is cleared afterwards.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetReplyByIDTask extends AsyncMessageTask {
	KeywordSearch getReplyByID;
	Class<?> cls;

	public GetReplyByIDTask(KeywordSearch m, Class<?> cls) {
		this.getReplyByID = m;
		this.cls=cls;
	}

	@Override
	protected void onPreExecute() {
		getReplyByID.beforeKeywordSearch(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String method = GetReplyByID.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method,
				params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String xmlChildName = "DOCUMENT";
		List<HashMap<String, Object>> r = null; 

		if (result instanceof String) {
			r = ServiceUtils.commonTaskJSON2List(this,cls,(String)result,xmlChildName);
		}
		
		getReplyByID.afterKeywordSearch(this, r);
		getReplyByID= null;
		
	}

}
