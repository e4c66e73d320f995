/*
 * Listener for the strong-exposure request; it is called with the task before the request and with
 * the task and result rows after it.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetStrongExposure {
	public void beforeGetStrongExposure(AsyncMessageTask task);
	public void afterGetStrongExposure(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
