/*
 * Fetches rows for a GetClassJSONByCompany listener through a remote call named after that
 * interface. onPreExecute notifies the listener, doInBackground forwards the caller's params to
 * ServiceUtils.commonXMLRPCCall, and onPostExecute turns a String reply into rows typed by cls.
 */
package com.solmeno.services.info;

import android.util.Log;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetClassJSONByCompanyTask extends AsyncMessageTask {
	GetClassJSONByCompany getClassJSONByCompany;
	Class<?> cls;

	public GetClassJSONByCompanyTask(GetClassJSONByCompany _getClassJSONByCompany,
			Class<?> _cls) {
		getClassJSONByCompany = _getClassJSONByCompany;
		cls = _cls;
	}

	@Override
	protected void onPreExecute() {
		getClassJSONByCompany.beforeGetClassJSONByCompany(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetClassJSONByCompany.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "DOCUMENT";
		List<HashMap<String, Object>> data = null;
		// A null or non-String reply leaves data null, and the listener is still called with that
		// null.
		if (result != null && result instanceof String) {
			Log.v("DebugTag", result.toString());
			data = ServiceUtils.commonTaskJSON2List(this, cls, (String) result, rootElement);
		}
		getClassJSONByCompany.afterGetClassJSONByCompany(this, data);
	}

}
