/*
 * Callback pair for a map search: one call before it starts and one with the parsed company rows
 * or null.
 */
package com.solmeno.services.map;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface MapSearch {
	void beforeMapSearch(AsyncMessageTask task);
	void afterMapSearch(AsyncMessageTask task, List<HashMap<String, Object>> result);

}
