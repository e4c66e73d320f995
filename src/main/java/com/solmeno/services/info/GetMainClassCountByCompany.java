/*
 * Callback pair for a company's main-class count; GetMainClassCountByCompanyTask names its remote
 * call after this interface.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetMainClassCountByCompany {
	
	public void beforeGetMainClassCountByCompany(AsyncMessageTask task);
	
	public void afterGetMainClassCountByCompany(final AsyncMessageTask task, List<HashMap<String, Object>> list);
		
}
