/*
 * Requests product counts by category. It notifies a GetProductCountByCategory listener before the
 * call and afterwards passes it the rows found under "DOCUMENT". A reply that is not a String
 * arrives as null, and the listener reference is dropped after delivery.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetProductCountByCategoryTask extends AsyncMessageTask {
	GetProductCountByCategory getProductCountByCategory;
	/**
	 * Row class handed to the JSON-to-list conversion.
	 */
	Class<?> cls;
	public GetProductCountByCategoryTask(GetProductCountByCategory m, Class<?> cls) {
		this.getProductCountByCategory =m;
		this.cls=cls;
	}

	@Override
	protected void onPreExecute() {
		getProductCountByCategory.beforeGetProductCountByCategory(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String method = GetProductCountByCategory.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method,params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
	
		String xmlChildName = "DOCUMENT";
		List<HashMap<String, Object>> r = null; 

		if (result instanceof String) {
			r = ServiceUtils.commonTaskJSON2List(this,cls,(String)result,xmlChildName);
		}
		
		getProductCountByCategory.afterGetProductCountByCategory(this, r);
		getProductCountByCategory= null;
		
	}

}
