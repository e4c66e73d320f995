/*
 * Before and after hooks for a push-video request; the after hook gets the task and the returned
 * rows as maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetPushVideo {
	public void beforeGetPushVideo(AsyncMessageTask task);
	public void afterGetPushVideo(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
