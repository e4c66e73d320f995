/*
 * Callback pair for a products-by-ids request: one method hears that the task is starting, and the
 * other receives the task and its rows as string-keyed maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetProductByIds {
	public void beforeGetProductByIds(AsyncMessageTask task);
	public void afterGetProductByIds(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
