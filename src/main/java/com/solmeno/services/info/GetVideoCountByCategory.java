/*
 * Listener contract for GetVideoCountByCategoryTask; the after call receives the parsed count, or
 * -1.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

public interface GetVideoCountByCategory {

	public void beforeGetVideoCountByCategory(AsyncMessageTask task);
	public void afterGetVideoCountByCategory(AsyncMessageTask task, int count);
}
