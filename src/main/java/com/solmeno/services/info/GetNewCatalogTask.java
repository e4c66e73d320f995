/*
 * Fetches new-catalog rows for a GetNewCatalog listener through a remote call named after that
 * interface, converting a String reply into rows typed by cls under the DOCUMENT root.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetNewCatalogTask extends AsyncMessageTask {
	GetNewCatalog getNewCatalog;
	Class<?> cls;

	public GetNewCatalogTask(GetNewCatalog getNewCatalog, Class<?> cls) {
		this.getNewCatalog = getNewCatalog;
		this.cls = cls;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		getNewCatalog.beforeGetNewCatalog(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// The value returned by the superclass is discarded; the remote call's result is returned
		// instead.
		super.doInBackground(params);
		String interfaceClassName = GetNewCatalog.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "DOCUMENT";
		List<HashMap<String, Object>> data = null;
		if(result instanceof String){
			data = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		getNewCatalog.afterGetNewCatalog(this, data);
		// Clears the listener after delivery.
		getNewCatalog = null;
	}

}
