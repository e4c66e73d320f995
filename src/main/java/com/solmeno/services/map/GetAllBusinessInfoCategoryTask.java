/*
 * Runs one remote business-info-category query for a GetAllBusinessInfoCategory listener.
 * onPreExecute notifies the listener, doInBackground makes the remote call, and onPostExecute
 * parses a String reply under the "businessInfos" root and passes the rows back.
 */
package com.solmeno.services.map;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetAllBusinessInfoCategoryTask extends AsyncMessageTask {
	GetAllBusinessInfoCategory getAllBusinessInfoCategory;
	/**
	 * Class handed to the JSON-to-list helper together with the reply text.
	 */
	Class<?> cls;
	public GetAllBusinessInfoCategoryTask(GetAllBusinessInfoCategory getAllBusinessInfoCategory, Class<?> cls) {
		this.getAllBusinessInfoCategory = getAllBusinessInfoCategory;
		this.cls = cls;
	}
	
	@Override
	protected void onPreExecute() {
		getAllBusinessInfoCategory.beforeGetAllBusinessInfoCategory(this);
	}
	
	@Override
	protected Object doInBackground(String... type) {		
		String interfaceClassName = GetAllBusinessInfoCategory.class.getSimpleName();
		// The remote call is selected by the interface's simple name,
		// "GetAllBusinessInfoCategory", and the caller's arguments are passed through unchanged.
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, type);		
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "businessInfos";
		List<HashMap<String, Object>> businessInfoCategorys = null;
		// Any reply that is not a String, null included, leaves the list null, so the listener
		// receives null.
		if( result instanceof String) businessInfoCategorys = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		getAllBusinessInfoCategory.afterGetAllBusinessInfoCategory(this, businessInfoCategorys);
		// Drops the listener so the finished task no longer refers to it.
		getAllBusinessInfoCategory = null;
	}
}
