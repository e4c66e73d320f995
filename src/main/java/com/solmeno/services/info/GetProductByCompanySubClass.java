/*
 * Callback pair for products in a company subclass, delivering rows as a list of string-keyed
 * maps.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetProductByCompanySubClass {
	
	public void beforeGetProductByCompanySubClass(AsyncMessageTask task);
	
	public void afterGetProductByCompanySubClass(AsyncMessageTask task,
			List<HashMap<String, Object>> list);
	
}
