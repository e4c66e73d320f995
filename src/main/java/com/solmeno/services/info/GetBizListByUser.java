/*
 * Listener interface whose before hook takes no task argument; GetBizListByUserTask uses its name
 * for the call but reports to a KeywordSearch.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetBizListByUser {
	public void beforeGetBizListByUser(); 
	public void afterGetBizListByUser(AsyncMessageTask asyncTask, List<HashMap<String, Object>> bizListByUser); 
}
