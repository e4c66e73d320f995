/*
 * Callback pair for a business-info-category fetch: one call before the request starts, one with
 * the parsed rows or null afterward.
 */
package com.solmeno.services.map;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetAllBusinessInfoCategory {
	void beforeGetAllBusinessInfoCategory(AsyncMessageTask task);
	void afterGetAllBusinessInfoCategory(AsyncMessageTask task, List<HashMap<String, Object>> result);
}
