/*
 * Asks for a reply count and reports it as an int to a KeywordSearchCount listener. No row class
 * is needed, since ServiceUtils.commonTaskJSON2Integer turns a String reply directly into a
 * number.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;
import com.solmeno.services.search.KeywordSearchCount;

public class GetReplyCountByIDTask extends AsyncMessageTask {
	KeywordSearchCount getReplyCountByID;
	
	
	public GetReplyCountByIDTask(KeywordSearchCount m) {
		this.getReplyCountByID =m;
		
	}

	@Override
	protected void onPreExecute() {
		getReplyCountByID.beforeKeywordSearchCount(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		String method = GetReplyCountByID.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method,params) ;
		return result;
	}

	
	
	@Override
	protected void onPostExecute(Object result) {
		// -1 is what the listener receives when the result is not a String, for example when it is
		// null.
		int r=-1; 
		if (result instanceof String) {
			r =ServiceUtils.commonTaskJSON2Integer(this,(String)result);
		}
		
		getReplyCountByID.afterKeywordSearchCount(this, r);
		// Drops the listener reference once the count has been delivered.
		getReplyCountByID= null;
		
	}
	
}
