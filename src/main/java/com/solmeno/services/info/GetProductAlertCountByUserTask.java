/*
 * Runs a remote call named by the caller-supplied class and reports an integer to a
 * KeywordSearchCount listener. onPostExecute parses a String reply with
 * ServiceUtils.commonTaskJSON2Integer.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearchCount;

public class GetProductAlertCountByUserTask extends AsyncMessageTask {
	KeywordSearchCount getProductAlertCountByUser;
	/**
	 * Holds a Class, not a string; doInBackground uses its simple name as the remote method name,
	 * so it must be non-null.
	 */
	Class methodName = null;

	public GetProductAlertCountByUserTask(
			KeywordSearchCount getProductAlertCountByUser,Class _methodName) {
		this.getProductAlertCountByUser = getProductAlertCountByUser;
		methodName = _methodName;
	}

	@Override
	protected void onPreExecute() {
		getProductAlertCountByUser.beforeKeywordSearchCount(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = methodName.getSimpleName();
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
		getProductAlertCountByUser.afterKeywordSearchCount(this, count);
		getProductAlertCountByUser = null;
	}
}
