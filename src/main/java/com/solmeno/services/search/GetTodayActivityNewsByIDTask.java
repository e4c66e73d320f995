/*
 * Fetches activity news in the background and hands the rows to a GetTodayActivityNewsByID
 * listener. onPreExecute calls the before hook, and doInBackground makes the remote call named by
 * the interface's simple name. onPostExecute parses a String reply under the DOCUMENT root into
 * rows of the cls record type.
 */
package com.solmeno.services.search;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetTodayActivityNewsByIDTask extends AsyncMessageTask{

	GetTodayActivityNewsByID getTodayActivityNewsByID;
	Class<?> cls;
	
	public GetTodayActivityNewsByIDTask(GetTodayActivityNewsByID getTodayActivityNewsByID, Class<?> cls) {
		super();
		this.getTodayActivityNewsByID = getTodayActivityNewsByID;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getTodayActivityNewsByID.beforeGetTodayActivityNewsByID(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetTodayActivityNewsByID.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "DOCUMENT";
		List<HashMap<String,Object>> list = null;
		// A non-String reply leaves list null, and the listener receives it that way.
		if(result instanceof String){
			list = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		getTodayActivityNewsByID.afterGetTodayActivityNewsByID(this, list);
		
		//clears and release reference to listener.
		getTodayActivityNewsByID = null;
	}

}
