/*
 * Runs the GetStrongExposure request with a GetStrongExposure listener. The listener is called
 * first, the params go through commonXMLRPCCall, and the "DOCUMENT" children of a String reply are
 * converted into row maps. Non-String results reach afterGetStrongExposure as null, and the
 * listener is cleared after that call.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetStrongExposureTask extends AsyncMessageTask {
	GetStrongExposure getStrongExposure;
	Class<?> cls;
	public GetStrongExposureTask(GetStrongExposure m,Class<?> cls) {
		this.getStrongExposure=m;
		this.cls =cls;
	}

	@Override
	protected void onPreExecute() {
		getStrongExposure.beforeGetStrongExposure(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String method = GetStrongExposure.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method, params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String xmlChildName = "DOCUMENT";
		List<HashMap<String, Object>> r = null; 

		if (result instanceof String) {
			r = ServiceUtils.commonTaskJSON2List(this,cls,(String)result,xmlChildName);
		}
		
		getStrongExposure.afterGetStrongExposure(this, r);
		getStrongExposure= null;
		
	}

}
