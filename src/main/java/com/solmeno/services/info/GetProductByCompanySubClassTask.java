/*
 * Runs the GetProductByCompanySubClass request for a listener. onPreExecute notifies the listener,
 * doInBackground sends the params through ServiceUtils.commonXMLRPCCall, and onPostExecute turns a
 * String reply into a list of row maps read from its "DOCUMENT" children. That list is then handed
 * back to the listener.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetProductByCompanySubClassTask extends AsyncMessageTask {
	GetProductByCompanySubClass getProductByCompanySubClass;
	/**
	 * Row class passed to the JSON-to-list conversion together with the reply.
	 */
	Class<?> cls;

	public GetProductByCompanySubClassTask(GetProductByCompanySubClass m,
			Class<?> cls) {
		this.getProductByCompanySubClass = m;
		this.cls = cls;

	}

	@Override
	protected void onPreExecute() {
		getProductByCompanySubClass.beforeGetProductByCompanySubClass(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// The interface's simple name is used as the method name sent with the params.
		String method = GetProductByCompanySubClass.class.getSimpleName();

		Object result = ServiceUtils.commonXMLRPCCall(this, method, params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String xmlChildName = "DOCUMENT";
		List<HashMap<String, Object>> r = null;
		// A null or non-String result skips conversion, so the listener receives null.
		if (result != null && result instanceof String) {

			r = ServiceUtils.commonTaskJSON2List(this, cls, (String) result,
					xmlChildName);
		}
		
		getProductByCompanySubClass.afterGetProductByCompanySubClass(this, r);
	}

}
