/*
 * Fetches entries through ServiceUtils.commonXMLRPCCall under the name GetAllSubCategoryByID. It
 * converts a String reply under root element categories into maps of the cls type and reports them
 * to a KeywordSearch listener.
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

public class GetAllSubCategoryByIDTask extends AsyncMessageTask {

	KeywordSearch getAllSubCategoryByID = null;
	Class<?> cls = null;
	
	public GetAllSubCategoryByIDTask(KeywordSearch getAllSubCategoryByID, Class<?> cls) {
		super();
		this.getAllSubCategoryByID = getAllSubCategoryByID;
		this.cls = cls;
	};
	
	protected void onPreExecute() {
		getAllSubCategoryByID.beforeKeywordSearch(this);
	};

	protected Object doInBackground(String... params) {
		String interfaceClassName = GetAllSubCategoryByID.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	};

	protected void onPostExecute(Object result) {
		List<HashMap<String, Object>> list = null;
		String rootElement = "categories";
		if (result instanceof String) {
			list = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
			
			 // 沒有key值的空結果
	       try{
			    // Re-parses the reply to tell an empty result from a failure. If conversion gave
			    // null and count reads "0" (a numeric 0 matches too through optString), the
			    // listener gets an empty list instead. A missing count or an unparsable reply
			    // leaves null.
			    JSONObject jo=new JSONObject(result.toString());
			    if(list==null&&"0".equals(jo.optString(KeyRecard.count.name(), ""))){
			    	list=new ArrayList<HashMap<String,Object>>();
			    }
		       }catch (JSONException e){
		    	   
		       }
		}
		getAllSubCategoryByID.afterKeywordSearch(this, list);
		getAllSubCategoryByID = null;
		
	};
}
