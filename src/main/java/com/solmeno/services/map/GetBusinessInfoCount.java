/*
 * Callback pair for a business-info count request; the count arrives as an int.
 */
package com.solmeno.services.map;

import com.solmeno.services.AsyncMessageTask;

public interface GetBusinessInfoCount {
	void beforeGetBusinessInfoCount(AsyncMessageTask task);
	void afterGetBusinessInfoCount(AsyncMessageTask task, int result);
}
