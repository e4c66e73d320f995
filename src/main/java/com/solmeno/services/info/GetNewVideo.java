/*
 * Callback pair for new videos; GetNewVideoTask calls both and may pass a null list.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

public interface GetNewVideo {

	public void beforeGetNewVideo(AsyncMessageTask task);

	public void afterGetNewVideo(AsyncMessageTask task, List<HashMap<String, Object>> list);

}
