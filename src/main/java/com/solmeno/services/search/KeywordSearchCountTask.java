/*
 * Runs a keyword-count remote call, named by KeywordSearchCount's simple name, and reports the
 * parsed integer to the listener. It then drops the listener reference, so the listener is called
 * once per task.
 */
package com.solmeno.services.search;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

public class KeywordSearchCountTask extends AsyncMessageTask{

	KeywordSearchCount keywordSearchCount;
	
	public KeywordSearchCountTask(KeywordSearchCount keywordSearchCount) {
		super();
		this.keywordSearchCount = keywordSearchCount;
	}

	@Override
	protected void onPreExecute() {
		keywordSearchCount.beforeKeywordSearchCount(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String interfaceClassName = KeywordSearchCount.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// The listener gets -1 when the reply is not a String.
		int count = -1;
		if(result instanceof String){
			count = ServiceUtils.commonTaskJSON2Integer(this, (String)result);
		}
		keywordSearchCount.afterKeywordSearchCount(this, count);
		
		//clears and release reference to listener.
		keywordSearchCount = null;
	}

}
