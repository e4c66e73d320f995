/*
 * Runs one remote map search for a MapSearch listener. doInBackground issues the call named
 * "MapSearch", logs any non-null reply, and onPostExecute parses a String reply under the
 * "Companies" root with the map-search parser before notifying the listener.
 */
package com.solmeno.services.map;

import android.util.Log;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.util.HashMap;
import java.util.List;

public class MapSearchTask extends AsyncMessageTask {
	MapSearch mapSearch;
	public MapSearchTask(MapSearch mapSearch) {
		this.mapSearch = mapSearch;
	}
	
	@Override
	protected void onPreExecute() {
		mapSearch.beforeMapSearch(this);
	}
	
	@Override
	protected Object doInBackground(String... strings ) {		
			String interfaceClassName = MapSearch.class.getSimpleName();
			Object result = ServiceUtils.commonXMLRPCCall(this, interfaceClassName, strings);
			// The null check keeps toString from being called on a failed or empty call result.
			if (result != null) {
				Log.d("MapSearchTask.java : map search result is:",result.toString());	
			}
	 
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		
		String rootElement = "Companies";
		List<HashMap<String, Object>> MapSearchs = null;
		if( result instanceof String)
		{
			// Unlike the other tasks, no record class is passed; the map-search helper takes only
			// the reply and root name.
			MapSearchs = ServiceUtils.mapSearchTaskJSON2List(this, (String)result, rootElement);
		}

		mapSearch.afterMapSearch(this, MapSearchs);
		// Drops the listener once afterMapSearch has run.
		mapSearch = null;	
	}
}
