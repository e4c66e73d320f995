/*
 * Runs a row-returning query whose method name comes from a class supplied by the caller, so one
 * task type can serve any method that answers with rows under "DOCUMENT". Results go to a
 * GetSupplierAlertByUser listener. String replies are logged in full and converted, other results
 * arrive as null, and the listener is cleared afterwards.
 */
package com.solmeno.services.info;

import android.util.Log;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetSupplierAlertByUserTask extends AsyncMessageTask {
	GetSupplierAlertByUser getSupplierAlertByUser=null;
	Class<?> cls;
	/**
	 * Raw class whose simple name is sent as the method name; it must be non-null, or
	 * doInBackground throws NullPointerException.
	 */
	Class methodClass;
	
	public GetSupplierAlertByUserTask(GetSupplierAlertByUser m, Class<?> cls,Class methodClass) {
		this.getSupplierAlertByUser=m;
		this.cls=cls;
		this.methodClass=methodClass;
	}

	@Override
	protected void onPreExecute() {
		getSupplierAlertByUser.beforeGetSupplierAlertByUser(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// the remote method name is taken from the class passed in
		String method = methodClass.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method,params);
		return result;
	}

	

	
	@Override
	protected void onPostExecute(Object result) {
		String xmlChildName = "DOCUMENT";
		List<HashMap<String, Object>> r = null; 

		if (result instanceof String) {
			// Logs the entire raw reply before conversion.
			Log.v("DevTrace","GetSupplierAlertByUser Result:"+result.toString());
			r = ServiceUtils.commonTaskJSON2List(this,cls,(String)result,xmlChildName);
		}
		
		getSupplierAlertByUser.afterGetSupplierAlertByUser(this, r);
		getSupplierAlertByUser= null;
		
	}

}
