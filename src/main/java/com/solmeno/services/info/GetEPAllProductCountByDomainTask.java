/*
 * Runs the GetEPAllProductCountByDomain remote call and reports an integer to a KeywordSearchCount
 * listener. onPreExecute calls beforeKeywordSearchCount, doInBackground makes the call, and
 * onPostExecute parses a String reply with ServiceUtils.commonTaskJSON2Integer.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearchCount;

public class GetEPAllProductCountByDomainTask extends AsyncMessageTask {
	KeywordSearchCount getEPAllProductCountByDomain;

	public GetEPAllProductCountByDomainTask(
			KeywordSearchCount getEPAllProductCountByDomain) {
		this.getEPAllProductCountByDomain = getEPAllProductCountByDomain;
	}

	@Override
	protected void onPreExecute() {
		getEPAllProductCountByDomain.beforeKeywordSearchCount(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetEPAllProductCountByDomain.class.getSimpleName();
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
		getEPAllProductCountByDomain.afterKeywordSearchCount(this, count);
		// The listener reference is released once the count has been delivered.
		getEPAllProductCountByDomain = null;
	}
}
