/*
 * Listener interface; GetAllSubCategoryByIDTask passes its simple name to the call but reports to
 * a KeywordSearch listener.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetAllSubCategoryByID {
	public void beforeGetAllSubCategoryByID(AsyncMessageTask asyncTask); 
	public void afterGetAllSubCategoryByID(AsyncMessageTask asyncTask, List<HashMap<String, Object>> subCategoryList); 

}
