/*
 * Callbacks an upload task fires before it starts and after it ends, with the outcome.
 */
package com.solmeno.collector;

import com.solmeno.services.AsyncMessageTask;

public interface LogUserProfile {
    public void beforeDataCollector(AsyncMessageTask task);

    public void afterDataCollector(AsyncMessageTask task, Boolean isSuccess);
}
