/*
 * Callback pair for a product-by-domain query; GetEPAllProductByDomainTask takes this interface's
 * simple name as its remote method name.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetEPAllProductByDomain {
	
	public void beforeGetEPAllProductByDomain(AsyncMessageTask task);
	
	public void afterGetEPAllProductByDomain(final AsyncMessageTask task, List<HashMap<String, Object>> list);
		
}
