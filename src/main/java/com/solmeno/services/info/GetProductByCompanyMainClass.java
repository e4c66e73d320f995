/*
 * Callback pair for products in a company main class; its task calls both and may pass null.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetProductByCompanyMainClass {
	
	public void beforeGetProductByCompanyMainClass(AsyncMessageTask task);
	
	public void afterGetProductByCompanyMainClass(AsyncMessageTask task,
			List<HashMap<String, Object>> list);
	
}
