/*
 * Listener pair: one hook gets the running AsyncMessageTask before work, the other gets that task
 * plus a List of HashMap results.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetClassJSONByCompany {
	public void beforeGetClassJSONByCompany(AsyncMessageTask asyncTask); 
	public void afterGetClassJSONByCompany(AsyncMessageTask asyncTask, List<HashMap<String, Object>> categoryList); 
}
