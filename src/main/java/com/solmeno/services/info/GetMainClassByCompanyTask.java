/*
 * Runs the GetMainClassByCompany remote call and hands category rows from the categories root to a
 * KeywordSearch listener, emptying them when the reply's count is zero or below.
 */
package com.solmeno.services.info;

import com.solmeno.KeyRecard;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetMainClassByCompanyTask extends AsyncMessageTask {
	KeywordSearch getMainClassByCompany;
	Class<?> cls;

	public GetMainClassByCompanyTask(KeywordSearch getMainClassByCompany, Class<?> cls) {
		this.getMainClassByCompany = getMainClassByCompany;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		getMainClassByCompany.beforeKeywordSearch(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = GetMainClassByCompany.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(
				this,
				interfaceClassName,
				params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "categories";
		// Because data starts as an empty list, a null or non-String reply reaches the listener as
		// an empty list rather than null.
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
		if (result != null&& result instanceof String) {
			data = ServiceUtils.commonTaskJSON2List(this, cls, (String) result, rootElement);
			// A missing count makes optString return an empty string and parseInt throw; that
			// exception and any JSON error are ignored, so the converted rows are kept.
			try {
				JSONObject jo = new JSONObject(result.toString());
				String countString = jo.optString(KeyRecard.count.name());
				int count = Integer.parseInt(countString);
				if(count<=0){
					data = new ArrayList<HashMap<String,Object>>();
				}
			} catch (Exception e) {
			}
		}
		getMainClassByCompany.afterKeywordSearch(this, data);
		
	}

}
