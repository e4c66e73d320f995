/*
 * Listener interface; GetBizCountByUserTask reports to a KeywordSearchCount rather than to it.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

public interface GetBizCountByUser {
	public void beforeGetBizCountByUser(AsyncMessageTask asyncTask); 
	public void afterGetBizCountByUser(AsyncMessageTask asyncTask, int bizCount); 
}
