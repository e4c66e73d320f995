/*
 * Fetches featured-product rows for a GetFeatureProductByCompany listener through a remote call
 * named after that interface. onPreExecute calls the before-callback, doInBackground forwards
 * params to ServiceUtils.commonXMLRPCCall, and onPostExecute converts a String reply into rows
 * typed by cls under the DOCUMENT root.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetFeatureProductByCompanyTask extends AsyncMessageTask {
	GetFeatureProductByCompany getFeatureProductByCompany;
	Class<?> cls;

	public GetFeatureProductByCompanyTask(
			GetFeatureProductByCompany getFeatureProductByCompany,
			Class<?> cls) {
		this.getFeatureProductByCompany = getFeatureProductByCompany;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getFeatureProductByCompany.beforeGetFeatureProductByCompany(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetFeatureProductByCompany.class.getSimpleName();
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
		// A null or non-String reply skips conversion, and the listener receives null.
		if(result instanceof String){
			data = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		getFeatureProductByCompany.afterGetFeatureProductByCompany(this, data);
		// Clears the listener after its single delivery.
		getFeatureProductByCompany = null;
		
	}

}
