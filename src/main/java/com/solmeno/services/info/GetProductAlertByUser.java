/*
 * Callback pair for a user's product alerts, with rows delivered as a list of string-keyed maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetProductAlertByUser {
	
	public void beforeGetProductAlertByUser(AsyncMessageTask task);
	
	public void afterGetProductAlertByUser(final AsyncMessageTask task, List<HashMap<String, Object>> list);
		
}
