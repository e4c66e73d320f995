/*
 * Callback pair for a today-business fetch, returning the parsed rows or null afterward.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetTodayBusiness {
	void beforeGetTodayBusiness(AsyncMessageTask task);
	void afterGetTodayBusiness(AsyncMessageTask task, List<HashMap<String, Object>> result);
}
