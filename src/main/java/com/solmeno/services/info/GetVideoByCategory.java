/*
 * Listener contract for GetVideoByCategoryTask, called once before the request and once with the
 * records, or null when parsing was skipped.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetVideoByCategory {

	public void beforeGetVideoByCategory(AsyncMessageTask task);
	public void afterGetVideoByCategory(AsyncMessageTask task, List<HashMap<String, Object>> recordList);
}
