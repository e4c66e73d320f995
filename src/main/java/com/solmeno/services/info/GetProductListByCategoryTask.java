/*
 * Requests a product list by category using the GetProductListByCategory method name, while
 * reporting through KeywordSearch callbacks so that any KeywordSearch implementation can receive
 * the rows. String replies are converted from their "DOCUMENT" children, and other results give
 * null. The listener is set to null after afterKeywordSearch returns.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class GetProductListByCategoryTask extends AsyncMessageTask {
	KeywordSearch getProductListByCategory;
	Class<?> cls;
	public GetProductListByCategoryTask(KeywordSearch m, Class<?> cls) {
		this.getProductListByCategory = m;
		this.cls=cls;
	}

	@Override
	protected void onPreExecute() {
		getProductListByCategory.beforeKeywordSearch(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String method = GetProductListByCategory.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method, params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
	
		String xmlChildName = "DOCUMENT";
		List<HashMap<String, Object>> r = null; 

		if (result instanceof String) {
			r = ServiceUtils.commonTaskJSON2List(this,cls,(String)result,xmlChildName);
		}
		
		getProductListByCategory.afterKeywordSearch(this, r);
		getProductListByCategory= null;
	}

}
