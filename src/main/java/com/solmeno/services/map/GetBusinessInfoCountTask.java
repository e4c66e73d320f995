/*
 * Requests a business-info count remotely and reports it to a GetBusinessInfoCount listener.
 * doInBackground issues the call named "GetBusinessInfoCount" with the given arguments, and
 * onPostExecute converts a String reply to an int.
 */
package com.solmeno.services.map;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

public class GetBusinessInfoCountTask extends AsyncMessageTask {
	GetBusinessInfoCount getBusinessInfoCount;
	public GetBusinessInfoCountTask(GetBusinessInfoCount getBusinessInfoCount) {
		this.getBusinessInfoCount = getBusinessInfoCount;
	}
	
	@Override
	protected void onPreExecute() {
		getBusinessInfoCount.beforeGetBusinessInfoCount(this);
	}
	
	@Override
	protected Object doInBackground(String... identify) {		
		String interfaceClassName = GetBusinessInfoCount.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, identify);		
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// -1 is what the listener receives whenever the reply is not a String, for example null.
		int businessInfoCount = -1;
		if (result instanceof String ) {
			businessInfoCount = ServiceUtils.commonTaskJSON2Integer(this, (String)result);
		}
		getBusinessInfoCount.afterGetBusinessInfoCount(this, businessInfoCount);
		// Clears the listener after the single callback so the task keeps no reference.
		getBusinessInfoCount = null;		
	}
}
