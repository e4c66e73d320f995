/*
 * Passes the name GetADList and the params to ServiceUtils.commonXMLRPCCall. It converts a String
 * reply under root element DOCUMENT into a list of maps for the cls record type and hands that
 * list to the GetADList listener. When the list is non-empty it also reads a speed value from the
 * same reply, which getSpeed exposes.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetADListTask extends AsyncMessageTask {

	/**
	 * Stays -1 unless the reply yields a non-empty list.
	 */
	int speed = -1;
	GetADList getADList = null;
	Class<?> cls = null;
	
	public GetADListTask(GetADList getADList, Class<?> cls) {
		super();
		this.getADList = getADList;
		this.cls = cls;
	};
	
	protected void onPreExecute() {
		getADList.beforeGetGetADList(this);
	};

	protected Object doInBackground(String... params) {
		String interfaceClassName = GetADList.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	};

	protected void onPostExecute(Object result) {
		List<HashMap<String, Object>> list = null;
		String rootElement = "DOCUMENT";
		if (result instanceof String) {
			list = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		if (list != null && list.size() > 0) {
			speed = ServiceUtils.GetADListTaskJSON2Integer(this, (String) result);
		}
		getADList.afterGetADList(this, list);
		getADList = null;
	};

	public int getSpeed() {
		return speed;
	}
}
