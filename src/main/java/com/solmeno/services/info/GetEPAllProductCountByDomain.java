/*
 * Callback pair for a product count by domain, where the after-callback receives the count as an
 * int.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

public interface GetEPAllProductCountByDomain {
	
	public void beforeGetEPAllProductCountByDomain(AsyncMessageTask task);
	
	public void afterGetEPAllProductCountByDomain(final AsyncMessageTask task, int count);
		
}
