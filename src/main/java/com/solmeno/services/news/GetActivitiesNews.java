/*
 * Callback pair for an activities-news fetch, returning the parsed rows or null afterward.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetActivitiesNews {
	void beforeGetActivitiesNews(AsyncMessageTask task);
	void afterGetActivitiesNews(AsyncMessageTask task, List<HashMap<String, Object>> result);
}
