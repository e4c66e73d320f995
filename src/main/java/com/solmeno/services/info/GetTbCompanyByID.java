/*
 * Callback pair for a company-by-ID request: one receives the task on start, and the other
 * receives the task plus the result rows as string-keyed maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetTbCompanyByID {
	public void beforeGetTbCompanyByID(AsyncMessageTask task);
	public void afterGetTbCompanyByID(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
