/*
 * Callbacks for a reply count: the first receives the task on start, and the second receives the
 * task and the count as an int.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

public interface GetReplyCountByID {
	public void beforeGetReplyCountByID(AsyncMessageTask task);
	public void afterGetReplyCountByID(AsyncMessageTask task,int result);
}
