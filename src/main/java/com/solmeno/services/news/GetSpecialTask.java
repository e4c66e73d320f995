/*
 * Fetches specials remotely for a GetSpecial listener. doInBackground issues the call named
 * "GetSpecial" with the given arguments, and onPostExecute parses a String reply under the
 * "Specials" root with a specials-specific helper rather than the common one.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetSpecialTask extends AsyncMessageTask {
	GetSpecial getSpecial ;
	/**
	 * Class passed to the specials parser to build each row.
	 */
	Class<?> cls;
	public GetSpecialTask(GetSpecial getSpecial,Class<?> cls) {
		this.cls = cls;
		this.getSpecial =getSpecial;
	}
	
	@Override
	protected void onPreExecute() {
		getSpecial.beforeGetSpecial(this);
	}
	
	@Override
	protected Object doInBackground(String... strings) {	
		    String interfaceClassName = GetSpecial.class.getSimpleName();
		    Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, strings);
			
			return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {

		String rootElement = "Specials";
		List<HashMap<String, Object>> NewsForTitle = null;
		// Any reply that is not a String, including null, is not parsed and afterGetSpecial
		// receives null.
		if( result instanceof String)
		{
			NewsForTitle = ServiceUtils.SpecialTaskJSON2List(this, cls, (String)result, rootElement);
		}
		
		getSpecial.afterGetSpecial(this, NewsForTitle);
		// Clears the listener after delivery.
		getSpecial = null;

	}
}
