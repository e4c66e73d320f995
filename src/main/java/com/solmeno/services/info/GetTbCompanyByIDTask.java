/*
 * Runs the GetTbCompanyByID remote call on behalf of a GetTbCompanyByID listener. The listener's
 * before callback fires in onPreExecute, doInBackground sends the caller's string parameters
 * through commonXMLRPCCall, and onPostExecute parses a String result into records under the
 * "DOCUMENT" root before handing them to the after callback.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetTbCompanyByIDTask extends AsyncMessageTask {
	GetTbCompanyByID getTbCompanyByID;
	Class<?> cls;

	public GetTbCompanyByIDTask(GetTbCompanyByID getTbCompanyByID, Class<?> cls) {
		this.getTbCompanyByID = getTbCompanyByID;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getTbCompanyByID.beforeGetTbCompanyByID(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// The interface's simple name is the string passed to commonXMLRPCCall, so renaming the
		// interface changes what is sent.
		String interfaceClassName = GetTbCompanyByID.class.getSimpleName();
		Object obj = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return obj;
	}

	@Override
	protected void onPostExecute(Object obj) {
		String root = "DOCUMENT";
		List<HashMap<String, Object>> recordList = null;
		// Any non-String result, null included, leaves recordList null, and the listener is still
		// called.
		if (obj instanceof String) {
			recordList = ServiceUtils.commonTaskJSON2List(this, cls, (String) obj, root);
		}
		getTbCompanyByID.afterGetTbCompanyByID(this, recordList);
		// Cleared after delivery so the finished task no longer holds the listener.
		getTbCompanyByID = null;
	}
}
