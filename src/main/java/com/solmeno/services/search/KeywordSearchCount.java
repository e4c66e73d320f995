/*
 * Listener for keyword-count requests: one hook runs before the request, and one runs after it,
 * with the count.
 */
package com.solmeno.services.search;

import com.solmeno.services.AsyncMessageTask;

public interface KeywordSearchCount {
	public void beforeKeywordSearchCount(AsyncMessageTask src);
	public void afterKeywordSearchCount(AsyncMessageTask src, int count);
	
}
