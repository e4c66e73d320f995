/*
 * Fetches a count through ServiceUtils.commonXMLRPCCall under the name
 * GetAllProductCountByCompany. It converts a String reply with commonTaskJSON2Integer and reports
 * the result to a KeywordSearchCount listener.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearchCount;

public class GetAllProductCountByCompanyTask extends AsyncMessageTask {

	KeywordSearchCount getAllProductCountByCompany = null;
	
	public GetAllProductCountByCompanyTask(KeywordSearchCount getAllProductCountByCompany) {
		super();
		this.getAllProductCountByCompany = getAllProductCountByCompany;
	};
	
	protected void onPreExecute() {
		getAllProductCountByCompany.beforeKeywordSearchCount(this);
	};

	protected Object doInBackground(String... params) {
		String interfaceClassName = GetAllProductCountByCompany.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	};

	protected void onPostExecute(Object result) {
		// The listener sees -1 whenever the result isn't a String, and its reference is dropped
		// after this single delivery.
		int count = -1;
		if (result instanceof String) {
			count = ServiceUtils.commonTaskJSON2Integer(this, (String)result);
		}
		getAllProductCountByCompany.afterKeywordSearchCount(this, count);
		getAllProductCountByCompany = null;
	};
}
