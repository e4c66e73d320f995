/*
 * Listener contract for product counts by category: it is notified with the task before the task
 * runs, then with the task and a list of row maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetProductCountByCategory {
	public void beforeGetProductCountByCategory(AsyncMessageTask task);
	public void afterGetProductCountByCategory(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
