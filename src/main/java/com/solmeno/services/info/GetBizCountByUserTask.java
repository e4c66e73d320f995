/*
 * Notifies a KeywordSearchCount listener before running. onPostExecute then turns a String result
 * into an int with ServiceUtils.commonTaskJSON2Integer and reports it through
 * afterKeywordSearchCount.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearchCount;

public class GetBizCountByUserTask extends AsyncMessageTask {

	KeywordSearchCount getBizCountByUser = null;
	
	public GetBizCountByUserTask(KeywordSearchCount getBizCountByUser) {
		super();
		this.getBizCountByUser = getBizCountByUser;
	};
	
	protected void onPreExecute() {
		getBizCountByUser.beforeKeywordSearchCount(this);
	};

	// no remote call is made; the count always comes back as -1
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetBizCountByUser.class.getSimpleName();
		Object result = null;
		return result;
	};

	protected void onPostExecute(Object result) {
		// This is the fallback for any non-String result. The listener is cleared after this one
		// callback, so it must be a non-null value passed to the constructor.
		int count = -1;
		if (result instanceof String) {
			count = ServiceUtils.commonTaskJSON2Integer(this, (String)result);
		}
		getBizCountByUser.afterKeywordSearchCount(this, count);
		getBizCountByUser = null;
	};
}
