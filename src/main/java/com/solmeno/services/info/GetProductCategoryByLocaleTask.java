/*
 * Fetches product categories by locale and reports them to a KeywordSearch listener, converting
 * the "categories" children of a String reply into row maps. A reply whose count is zero becomes
 * an empty list instead of null. The listener reference is cleared once the result is delivered.
 */
package com.solmeno.services.info;

import com.solmeno.KeyRecard;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProductCategoryByLocaleTask extends AsyncMessageTask {
	KeywordSearch getProductCategoryByLocale;
	Class<?> cls;
	public GetProductCategoryByLocaleTask(KeywordSearch m, Class<?> cls) {
		this.getProductCategoryByLocale =m;
		this.cls=cls;
	}

	@Override
	protected void onPreExecute() {
		getProductCategoryByLocale.beforeKeywordSearch(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String method = GetProductCategoryByLocale.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method,
				params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
	
		String xmlChildName = "categories";
		List<HashMap<String, Object>> r = null; 

		if (result instanceof String) {
			r = ServiceUtils.commonTaskJSON2List(this,cls,(String)result,
							xmlChildName);
			// Parses the raw reply a second time only to read its count. When conversion returned
			// null, both {"count":0} and {"count":"0"} give "0" from optString, so r becomes an
			// empty list. A reply that is not valid JSON throws JSONException, which is ignored
			// and leaves r as null.
			try{
					// a reported count of 0 means an empty list rather than a failure
					JSONObject jo = new JSONObject(result.toString());
					if(r==null && "0".equals(jo.optString(KeyRecard.count.name()))){
							r = new ArrayList<HashMap<String, Object>>();
					}
			}catch (JSONException e) {
			}
		}
		getProductCategoryByLocale.afterKeywordSearch(this, r);
		// Clears the listener so the task holds no reference to it after delivery.
		getProductCategoryByLocale= null;
		
	}

}
