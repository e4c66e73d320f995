/*
 * Listener that GetADListTask notifies before its call, and afterwards with the parsed list, which
 * may be null.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetADList {
	public void beforeGetGetADList(AsyncMessageTask asyncTask); 
	public void afterGetADList(AsyncMessageTask asyncTask, List<HashMap<String, Object>> adList); 
}
