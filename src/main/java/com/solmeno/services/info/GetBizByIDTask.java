/*
 * Calls ServiceUtils.commonXMLRPCCall under the name GetBizByID and converts a String reply under
 * root element DOCUMENT into maps of the cls type. It passes the list, null for a non-String
 * result, to the GetBizByID listener, which it then releases.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetBizByIDTask extends AsyncMessageTask {

	GetBizByID getBizByID = null;
	Class<?> cls = null;
	
	public GetBizByIDTask(GetBizByID getBizByID, Class<?> cls) {
		super();
		this.getBizByID = getBizByID;
		this.cls = cls;
	};
	
	/**
	 * The listener must be non-null, since it is dereferenced without a check.
	 */
	protected void onPreExecute() {
		getBizByID.beforeGetBizByID(this);
	};

	protected Object doInBackground(String... params) {
		String interfaceClassName = GetBizByID.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	};

	protected void onPostExecute(Object result) {
		List<HashMap<String, Object>> list = null;
		String rootElement = "DOCUMENT";
		if (result instanceof String) {
			list = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		getBizByID.afterGetBizByID(this, list);
		getBizByID = null;
	};
}
