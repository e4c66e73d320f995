/*
 * Listener for the business-news request: one hook runs before it starts, and one runs after it
 * ends, with the parsed rows or null.
 */
package com.solmeno.services.search;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetTodayBusinessNewsByID {
	
	public void beforeGetTodayBusinessNewsByID(AsyncMessageTask src);
	public void afterGetTodayBusinessNewsByID(AsyncMessageTask src, List<HashMap<String,Object>> datas);
	
}
