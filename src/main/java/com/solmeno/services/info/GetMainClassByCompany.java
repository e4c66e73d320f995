/*
 * Callback pair for a company's main classes; GetMainClassByCompanyTask names its remote call
 * after it.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetMainClassByCompany {
	
	public void beforeGetMainClassByCompany(AsyncMessageTask task);
	
	public void afterGetMainClassByCompany(AsyncMessageTask task, List<HashMap<String, Object>> list);
		
}
