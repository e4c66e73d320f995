/*
 * Requests subscriptions by company for a GetSubscribeByCompany listener, reading rows from the
 * reply's "categories" children rather than "DOCUMENT". Only String results are converted; any
 * other result leaves null. The listener reference is released once afterGetSubscribeByCompany
 * returns.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetSubscribeByCompanyTask extends AsyncMessageTask {
	GetSubscribeByCompany getSubscribeByCompany;
	Class<?> cls;
	

	public GetSubscribeByCompanyTask(GetSubscribeByCompany m, Class<?> cls) {
		this.getSubscribeByCompany = m;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getSubscribeByCompany.beforeGetSubscribeByCompany(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String method = GetSubscribeByCompany.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method,params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String xmlChildName = "categories";
		List<HashMap<String, Object>> r = null;

		if (result instanceof String) {
			r = ServiceUtils.commonTaskJSON2List(this, cls, (String) result,
					xmlChildName);
		}

		getSubscribeByCompany.afterGetSubscribeByCompany(this, r);
		getSubscribeByCompany= null;
		
	}

}
