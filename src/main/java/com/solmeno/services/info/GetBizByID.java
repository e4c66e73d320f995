/*
 * Listener that GetBizByIDTask notifies before its call, and afterwards with the parsed list,
 * possibly null; its simple name also names the call.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetBizByID {
	public void beforeGetBizByID(AsyncMessageTask asyncTask); 
	public void afterGetBizByID(AsyncMessageTask asyncTask, List<HashMap<String, Object>> bizDoc); 
}
