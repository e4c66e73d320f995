/*
 * Runs the GetMainClassCountByCompany remote call and reports an integer to a KeywordSearchCount
 * listener, parsing a String reply with ServiceUtils.commonTaskJSON2Integer in onPostExecute.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearchCount;

public class GetMainClassCountByCompanyTask extends AsyncMessageTask {
	KeywordSearchCount getMainClassCountByCompany;

	public GetMainClassCountByCompanyTask(
			KeywordSearchCount getMainClassCountByCompany) {
		this.getMainClassCountByCompany = getMainClassCountByCompany;
	}

	@Override
	protected void onPreExecute() {
		getMainClassCountByCompany.beforeKeywordSearchCount(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetMainClassCountByCompany.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(
				this,
				interfaceClassName,
				params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The listener sees -1 whenever the reply is null or not a String; otherwise it gets
		// whatever the parser returns.
		int count = -1;
		if(result instanceof String){
			count = ServiceUtils.commonTaskJSON2Integer(this, (String)result);
		}
		getMainClassCountByCompany.afterKeywordSearchCount(this, count);
		// The listener reference is released after the count is delivered.
		getMainClassCountByCompany = null;
	}

}
