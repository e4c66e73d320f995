/*
 * Listener for keyword searches: one hook runs before the request, and one runs after it, with the
 * parsed rows or null.
 */
package com.solmeno.services.search;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface KeywordSearch {
	public void beforeKeywordSearch(AsyncMessageTask src);
	public void afterKeywordSearch(AsyncMessageTask src, List<HashMap<String,Object>> datas);
}
