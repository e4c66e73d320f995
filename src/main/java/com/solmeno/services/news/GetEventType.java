/*
 * Callback pair for an event-type fetch, returning the parsed rows or null afterward.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetEventType {
	void beforeGetEventType(AsyncMessageTask task);
	void afterGetEventType(AsyncMessageTask task, List<HashMap<String, Object>> result);
}
