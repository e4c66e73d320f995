/*
 * Callback pair for a locale-based category fetch, returning the parsed rows or null afterward.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetCategoryByLocale {
	void beforeGetCategoryByLocale(AsyncMessageTask task);
	void afterGetCategoryByLocale(AsyncMessageTask task, List<HashMap<String, Object>> result);
}
