/*
 * Listener interface; GetAllProductCountByCompanyTask uses its simple name but reports to a
 * KeywordSearchCount.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

public interface GetAllProductCountByCompany {
	public void beforeGetAllProductCountBycompany(AsyncMessageTask asyncTask); 
	public void afterGetAllProductCountBycompany(AsyncMessageTask asyncTask, int allproductCountByCompany); 
}
