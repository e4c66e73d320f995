/*
 * Listener contract for GetVideoPageTask: a before call, then the parsed "DOCUMENT" records, or
 * null.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetVideoPage {

	public void beforeGetVideoPage(AsyncMessageTask task);
	public void afterGetVideoPage(AsyncMessageTask task, List<HashMap<String, Object>> recordList);
}
