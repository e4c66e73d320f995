/*
 * Callback pair for a specials fetch, returning the parsed rows or null afterward.
 */
package com.solmeno.services.news;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetSpecial {
	void beforeGetSpecial(AsyncMessageTask task);
	void afterGetSpecial(AsyncMessageTask task, List<HashMap<String, Object>> result);

}
