/*
 * Listener for the activity-news request: one hook runs before it starts, and one runs after it
 * ends, with the parsed rows or null.
 */
package com.solmeno.services.search;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetTodayActivityNewsByID {
	
	public void beforeGetTodayActivityNewsByID(AsyncMessageTask src);
	public void afterGetTodayActivityNewsByID(AsyncMessageTask src, List<HashMap<String,Object>> datas);
	
}
