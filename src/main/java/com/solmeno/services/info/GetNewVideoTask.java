/*
 * Fetches new-video rows for a GetNewVideo listener through a remote call named after that
 * interface, first running the superclass hooks in onPreExecute and doInBackground.
 */
package com.solmeno.services.info;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class GetNewVideoTask extends AsyncMessageTask {
	GetNewVideo getNewVideo;
	Class<?> cls;

	public GetNewVideoTask(GetNewVideo getNewVideo, Class<?> cls) {
		this.getNewVideo = getNewVideo;
		this.cls = cls;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		getNewVideo.beforeGetNewVideo(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		// The superclass's return value is ignored.
		super.doInBackground(params);
		String interfaceClassName = GetNewVideo.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		String rootElement = "DOCUMENT";
		// A null or non-String reply leaves data null, and the listener receives it as is.
		List<HashMap<String, Object>> data = null;
		if(result instanceof String){
			data = ServiceUtils.commonTaskJSON2List(this, cls, (String)result, rootElement);
		}
		getNewVideo.afterGetNewVideo(this, data);
		// Clears the listener after delivery.
		getNewVideo = null;
	}

}
