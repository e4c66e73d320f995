/*
 * Callbacks for a category-by-locale request: the first is given the running task, and the second
 * is later given the task with its result rows as string-keyed maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetProductCategoryByLocale {
	public void beforeGetProductCategoryByLocale(AsyncMessageTask task);
	public void afterGetProductCategoryByLocale(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
