/*
 * Hooks for a reply request by ID: the first receives the task on start, and the second receives
 * the task with its result as a list of maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetReplyByID {
	public void beforeGetReplyByID(AsyncMessageTask task);
	public void afterGetReplyByID(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
