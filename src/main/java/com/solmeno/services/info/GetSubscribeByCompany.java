/*
 * Callbacks for subscriptions by company: given the task on start, and the task with a list of row
 * maps on completion.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetSubscribeByCompany {
	public void beforeGetSubscribeByCompany(AsyncMessageTask task);
	public void afterGetSubscribeByCompany(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
