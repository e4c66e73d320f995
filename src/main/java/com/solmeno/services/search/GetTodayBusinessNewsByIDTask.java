/*
 * Fetches business news in the background and hands the rows to a GetTodayBusinessNewsByID
 * listener. onPreExecute calls the before hook, and doInBackground makes the remote call named by
 * the interface's simple name. onPostExecute parses a String reply under the DOCUMENT root into
 * rows of the cls record type.
 */
package com.solmeno.services.search;

import android.util.Log;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetTodayBusinessNewsByIDTask extends AsyncMessageTask{

	GetTodayBusinessNewsByID getTodayBusinessNewsByID;
	Class<?> cls;
	
	public GetTodayBusinessNewsByIDTask(GetTodayBusinessNewsByID getTodayBusinessNewsByID, Class<?> cls) {
		super();
		this.getTodayBusinessNewsByID = getTodayBusinessNewsByID;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getTodayBusinessNewsByID.beforeGetTodayBusinessNewsByID(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetTodayBusinessNewsByID.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		// The raw reply is logged before it is handed to onPostExecute.
		Log.v("Ethan", "GetTodayBusinessNewsById:"+result.toString());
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
		getTodayBusinessNewsByID.afterGetTodayBusinessNewsByID(this, list);
		
		//clears and release reference to listener.
		getTodayBusinessNewsByID = null;
	}

}
