/*
 * Runs the GetOtherClassCountByCompany remote call and reports an integer to a KeywordSearchCount
 * listener held in getAllProductCountByCompany. onPostExecute parses a String reply with
 * ServiceUtils.commonTaskJSON2Integer.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearchCount;

public class GetOtherClassCountByCompanyTask extends AsyncMessageTask {
	KeywordSearchCount getAllProductCountByCompany;

	public GetOtherClassCountByCompanyTask(
			KeywordSearchCount getAllProductCountByCompany) {
		this.getAllProductCountByCompany = getAllProductCountByCompany;
	}

	@Override
	protected void onPreExecute() {
		getAllProductCountByCompany.beforeKeywordSearchCount(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// The remote name comes from GetOtherClassCountByCompany, whatever the listener's type.
		String interfaceClassName = GetOtherClassCountByCompany.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(
				this,
				interfaceClassName,
				params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The listener gets -1 when the reply is null or not a String.
		int count = -1;
		if(result instanceof String){
			count = ServiceUtils.commonTaskJSON2Integer(this, (String)result);
		}
		getAllProductCountByCompany.afterKeywordSearchCount(this, count);
		// Releases the listener once the count is delivered.
		getAllProductCountByCompany = null;
	}
}
