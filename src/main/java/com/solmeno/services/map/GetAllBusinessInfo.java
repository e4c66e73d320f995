/*
 * Callback pair for a business-info fetch: one call before the request starts, one with the parsed
 * rows afterward.
 */
package com.solmeno.services.map;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetAllBusinessInfo {
	void beforeGetAllBusinessInfo(AsyncMessageTask task);
	void afterGetAllBusinessInfo(AsyncMessageTask task, List<HashMap<String, Object>> result);
}
