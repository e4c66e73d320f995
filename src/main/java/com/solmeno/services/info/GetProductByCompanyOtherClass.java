/*
 * Callback pair for products in a company's other classes; its task calls both and may pass a null
 * list.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetProductByCompanyOtherClass {
	
	public void beforeGetProductByCompanyOtherClass(AsyncMessageTask task);
	
	public void afterGetProductByCompanyOtherClass(AsyncMessageTask task,
			List<HashMap<String, Object>> list);
	
}
