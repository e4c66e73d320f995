/*
 * Callback pair for a company's featured products; GetFeatureProductByCompanyTask calls both and
 * may pass a null list.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetFeatureProductByCompany {
	
	public void beforeGetFeatureProductByCompany(AsyncMessageTask task);
	
	public void afterGetFeatureProductByCompany(final AsyncMessageTask task, List<HashMap<String, Object>> list);
		
	
}
