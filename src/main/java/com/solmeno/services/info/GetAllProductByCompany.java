/*
 * Listener interface whose simple name GetAllProductByCompanyTask passes to its remote call; that
 * task reports to a KeywordSearch instead.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetAllProductByCompany {
	public void beforeGetAllProductByCompany(AsyncMessageTask asyncTask); 
	public void afterGetAllProductByCompany(AsyncMessageTask asyncTask, List<HashMap<String, Object>> allproductList); 
}
