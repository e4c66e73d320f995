/*
 * Callbacks for a supplier-alert count: the first receives the task on start, and the second
 * receives the task and an int count.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

public interface GetSupplierAlertCountByUser {
	public void beforeGetSupplierAlertCountByUser(AsyncMessageTask task);
	public void afterGetSupplierAlertCountByUser(AsyncMessageTask task,int result);
}
