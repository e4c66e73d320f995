/*
 * Listener contract for UpdateSubscribeByUserTask: a before call, then the records parsed under
 * the "Type" root, or null.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface UpdateSubscribeByUser {

	public void beforeUpdateSubscribeByUser(AsyncMessageTask task);
	public void afterUpdateSubscribeByUser(AsyncMessageTask task, List<HashMap<String, Object>> recordList);
}
