/*
 * Runs a remote call whose name is the simple name of methodClass, supplied by the caller, and
 * hands the resulting rows to a KeywordSearch listener. onPostExecute logs a String reply,
 * converts it into rows typed by cls under the DOCUMENT root, and passes them, or null, to
 * afterKeywordSearch.
 */
package com.solmeno.services.info;

import android.util.Log;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetProductAlertByUserTask extends AsyncMessageTask {
	KeywordSearch getProductAlertByUser;
	Class<?> cls;
	/**
	 * This must be set to a non-null class. For example, a class named GetProductAlertByUser
	 * yields the remote name GetProductAlertByUser.
	 */
	Class methodClass = null;

	public GetProductAlertByUserTask(
			KeywordSearch getProductAlertByUser, Class<?> cls,Class _methodClass) {
		this.getProductAlertByUser = getProductAlertByUser;
		this.cls = cls;
		this.methodClass = _methodClass;
	}

	@Override
	protected void onPreExecute() {
		getProductAlertByUser.beforeKeywordSearch(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// the remote method name comes from the class passed in by the caller
		String interfaceClassName = methodClass.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(
				this,
				interfaceClassName,
				params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "DOCUMENT";
		List<HashMap<String, Object>> data = null;
		if(result instanceof String){
			Log.v("DebugTag","GetProductAlertByUser Result:"+result.toString());
			data = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		getProductAlertByUser.afterKeywordSearch(this, data);
		getProductAlertByUser = null;
	}

}
