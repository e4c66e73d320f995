/*
 * Listener for a product-list-by-category request: it receives the task at the start, and the task
 * plus row maps at the end.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetProductListByCategory {
	public void beforeGetProductListByCategory(AsyncMessageTask task);
	public void afterGetProductListByCategory(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
