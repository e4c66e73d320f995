/*
 * Listener contract for GetVideoByCatalogTask: one call before the request, one with the parsed
 * records, which are null when no String came back.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetVideoByCatalog {

	public void beforeGetVideoByCatalog(AsyncMessageTask task);
	public void afterGetVideoByCatalog(AsyncMessageTask task, List<HashMap<String, Object>> recordList);
}
