/*
 * Listener contract for subclasses by company: a start notice with the task, then the task and its
 * rows as string-keyed maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetSubClassByCompany {
	public void beforeGetSubClassByCompany(AsyncMessageTask task);
	public void afterGetSubClassByCompany(AsyncMessageTask task,List<HashMap<String, Object>> result);
}
