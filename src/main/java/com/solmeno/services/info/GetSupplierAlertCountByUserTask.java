/*
 * Requests the supplier-alert count for a user and delivers it as an int to a
 * GetSupplierAlertCountByUser listener. A String reply is parsed with
 * ServiceUtils.commonTaskJSON2Integer.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

public class GetSupplierAlertCountByUserTask extends AsyncMessageTask {
	GetSupplierAlertCountByUser getSupplierAlertCountByUser;
	
	public GetSupplierAlertCountByUserTask(GetSupplierAlertCountByUser m) {
		this.getSupplierAlertCountByUser =m;
		
	}

	@Override
	protected void onPreExecute() {
		getSupplierAlertCountByUser.beforeGetSupplierAlertCountByUser(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String method = GetSupplierAlertCountByUser.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method,params) ;
		return result;
	}

	
	
	@Override
	protected void onPostExecute(Object result) {
		// Stays -1 when the result is not a String, so the listener sees -1 for a null result.
		int r=-1; 
		if (result instanceof String) {
			r =ServiceUtils.commonTaskJSON2Integer(this,(String)result);
		}
		
		getSupplierAlertCountByUser.afterGetSupplierAlertCountByUser(this, r);
		// Clears the listener so the task no longer refers to it after delivery.
		getSupplierAlertCountByUser= null;
		
	}
}
