/*
 * Listener contract for GetVideoSubCategoryTask: a before call, then the sub-category records
 * parsed under "categories", or null.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetVideoSubCategory {

	public void beforeGetVideoSubCategory(AsyncMessageTask task);
	public void afterGetVideoSubCategory(AsyncMessageTask task, List<HashMap<String, Object>> recordList);
}
