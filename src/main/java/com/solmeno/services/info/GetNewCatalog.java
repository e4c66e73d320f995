/*
 * Callback pair for new catalog entries; GetNewCatalogTask calls both and may pass a null list.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetNewCatalog {
	
	public void beforeGetNewCatalog(AsyncMessageTask task);
	
	public void afterGetNewCatalog(AsyncMessageTask task, List<HashMap<String, Object>> list);
		
}
