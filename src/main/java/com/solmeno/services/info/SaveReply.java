/*
 * Listener for SaveReplyTask, which calls only afterSaveReply, passing the unparsed result.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

public interface SaveReply {

	public void beforeSaveReply(AsyncMessageTask task);
	public void afterSaveReply(AsyncMessageTask task, Object obj);
}
