/*
 * Fetches subclasses for a company and converts the "categories" children of a String reply into
 * row maps for a GetSubClassByCompany listener. Unlike most sibling tasks, it never passes null to
 * the listener and keeps its listener reference after delivery.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetSubClassByCompanyTask extends AsyncMessageTask {
	GetSubClassByCompany getSubClassByCompany;
	Class<?> cls;
	public GetSubClassByCompanyTask(GetSubClassByCompany m, Class<?> cls) {
		this.getSubClassByCompany =m;
		this.cls =cls;
	}

	@Override
	protected void onPreExecute() {
		getSubClassByCompany.beforeGetSubClassByCompany(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String method = GetSubClassByCompany.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method,params);
		return result;
	}

	

	@Override
	protected void onPostExecute(Object result) {
		String xmlChildName = "categories";
		// Starts as an empty list, so a null or non-String result still yields an empty list
		// without any conversion.
		List<HashMap<String, Object>> r = new ArrayList<HashMap<String, Object>>(); 

		if (result!=null && result instanceof String) {
			// If conversion returns null, that value replaces the empty default; the check below
			// restores an empty list.
			r = ServiceUtils.commonTaskJSON2List(this,cls,(String)result,xmlChildName);
		}
		
		// the listener always gets a list, never null
		if(r==null){
			r = new ArrayList<HashMap<String, Object>>();
		}
		
		getSubClassByCompany.afterGetSubClassByCompany(this, r);
		
	}

}
