/*
 * Callback pair reporting a company product count as an int; its name also serves as
 * GetOtherClassCountByCompanyTask's remote call name.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

public interface GetOtherClassCountByCompany {
	
	public void beforeGetAllProductCountBycompany(AsyncMessageTask task);
	
	public void afterGetAllProductCountBycompany(final AsyncMessageTask task, int count);
		
}
