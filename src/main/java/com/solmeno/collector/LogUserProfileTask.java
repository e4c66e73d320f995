/*
 * Runs one upload of tracking data in the background and reports the outcome to a LogUserProfile.
 * The pre-execute step notifies the collector, the background step makes a remote call named after
 * the LogUserProfile interface with the given parameters, and the post-execute step treats the
 * reply as JSON and reports success only when its status field equals "success".
 */
package com.solmeno.collector;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUserProfileTask extends AsyncMessageTask {

    LogUserProfile dataCollector = null;

    public LogUserProfileTask(LogUserProfile _dataCollector) {
        dataCollector = _dataCollector;
    }

    @Override
    protected void onPreExecute() {
        dataCollector.beforeDataCollector(LogUserProfileTask.this);
    }

    @Override
    protected Object doInBackground(String... params) {
        // The remote method name is the interface's simple name, "LogUserProfile".
        String interfaceClassName = LogUserProfile.class.getSimpleName();
        Object result = ServiceUtils.commonXMLRPCCall(LogUserProfileTask.this, interfaceClassName, params);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        boolean isSuccess = false;
        // Any non-String result, such as null, counts as a failure.
        if (result instanceof String) {
            try {
                final JSONObject jsonObject = new JSONObject((String) result);
                // A missing status reads as "", so {"status":"success"} yields true while
                // {"status":"error"} or {} yields false.
                isSuccess = "success".equals(jsonObject.optString("status", ""));
            } catch (JSONException e) {
                // On a parse error the message is stored on the task and the outcome stays false.
                setMessage("JSON Parsing error...");
            }
        }
        dataCollector.afterDataCollector(LogUserProfileTask.this, isSuccess);
    }
}
