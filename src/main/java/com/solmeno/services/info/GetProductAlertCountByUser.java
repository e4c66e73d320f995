/*
 * Callback pair reporting how many product alerts a user has, as an int.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

public interface GetProductAlertCountByUser {
	
	public void beforeGetProductAlertCountByUser(AsyncMessageTask task);
	
	public void afterGetProductAlertCountByUser(final AsyncMessageTask task, int count);
		
}
