/*
 * Fetches product rows for a GetProductByCompanyOtherClass listener through a remote call named
 * after that interface. onPreExecute calls the before-callback, doInBackground forwards params to
 * ServiceUtils.commonXMLRPCCall, and onPostExecute converts a String reply into rows typed by cls
 * under the DOCUMENT root.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetProductByCompanyOtherClassTask extends AsyncMessageTask {
	GetProductByCompanyOtherClass getProductByCompanyOtherClass;
	Class<?> cls;

	public GetProductByCompanyOtherClassTask(
			GetProductByCompanyOtherClass getProductByCompanyOtherClass,
			Class<?> cls) {
		this.getProductByCompanyOtherClass = getProductByCompanyOtherClass;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getProductByCompanyOtherClass.beforeGetProductByCompanyOtherClass(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetProductByCompanyOtherClass.class
				.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,
				interfaceClassName, params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "DOCUMENT";
		List<HashMap<String, Object>> data = null;
		// A null or non-String reply leaves data null; the listener is notified either way and
		// stays referenced afterwards.
		if (result != null&& result instanceof String) {
			data = ServiceUtils.commonTaskJSON2List(this, cls, (String) result,
					rootElement);
		}
		getProductByCompanyOtherClass.afterGetProductByCompanyOtherClass(this, data);
	}
}
