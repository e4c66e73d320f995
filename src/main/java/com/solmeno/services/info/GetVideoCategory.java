/*
 * Listener contract for GetVideoCategoryTask: a call before the request and a call with the parsed
 * category records, or null.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetVideoCategory {

	public void beforeGetVideoCategory(AsyncMessageTask task);
	public void afterGetVideoCategory(AsyncMessageTask task, List<HashMap<String, Object>> recordList);
}
