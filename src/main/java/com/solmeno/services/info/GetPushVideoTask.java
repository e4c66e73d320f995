/*
 * Requests pushed videos and reports them to a GetPushVideo listener. Unlike the sibling tasks, it
 * first runs the base class's onPreExecute and doInBackground. String replies become row maps from
 * "DOCUMENT", other results become null, and the listener is released after delivery.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetPushVideoTask extends AsyncMessageTask {
	GetPushVideo getPushVideo;
	Class<?> cls;
	public GetPushVideoTask(GetPushVideo m, Class<?> cls) {
		this.getPushVideo=m;
		this.cls=cls;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		getPushVideo.beforeGetPushVideo(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// The base doInBackground's return value is discarded; only the commonXMLRPCCall result is
		// returned.
		super.doInBackground(params);
		String method = GetPushVideo.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,method,
				params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String xmlChildName = "DOCUMENT";
		List<HashMap<String, Object>> r = null; 

		if (result instanceof String) {
			r = ServiceUtils.commonTaskJSON2List(this,cls,(String)result,xmlChildName);
		}
		
		getPushVideo.afterGetPushVideo(this, r);
		getPushVideo= null;
		
	}

}
