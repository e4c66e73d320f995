/*
 * Hooks around a supplier-alert-by-user request: the first receives the task when it starts, and
 * the second receives the task and the rows as maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetSupplierAlertByUser {
	public void beforeGetSupplierAlertByUser(AsyncMessageTask task);
	public void afterGetSupplierAlertByUser(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
