/*
 * Runs a background fetch once per subclass and keeps the result in preferences for later tasks.
 * Subclasses supply the fetch and the parsing. doInBackground skips the fetch when the subclass is
 * marked cached. onPostExecute saves a fresh String result, or otherwise reads the stored entries
 * back. A static per-class flag, copied into each task when it is built, decides which path runs.
 */
package com.solmeno.cache;

import android.content.Context;

import com.solmeno.Global;
import com.solmeno.KeyRecard;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CacheTask<BR>
 * 資料緩存泛型服務。<BR>
 */
public abstract class CacheTask extends AsyncMessageTask {

	/**
	 * The flag is kept per subclass, so one successful save makes later tasks of that subclass
	 * skip their fetch for the rest of the process.
	 */
	private static final HashMap<Class<?>, Boolean> cachedByClass = new HashMap<Class<?>, Boolean>();

	/**
	 * Read once at construction, so a later save by another task of the same subclass does not
	 * change it.
	 */
	private boolean cached = Boolean.TRUE.equals(cachedByClass.get(getClass()));

	PreferencesController preferencesController = null;

	public CacheTask(Context context) {

		// The store is keyed by the subclass's full and simple class names.
		preferencesController = PreferencesController.getInstance(
				context, getClass().toString(), getClass().getSimpleName());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	final protected Object doInBackground(String... params) {
		super.doInBackground(params);
		// When cached, the result is Boolean true rather than fetched data, so onPostExecute reads
		// the store instead.
		return (cached == false) ? getDoInBackground(params) : cached;
	}

	abstract protected Object getDoInBackground(String... params);

	@Override
	final protected void onPostExecute(Object result) {

		List<HashMap<String, Object>> list = null;

		list = parsePostExecute(result);

		if (result instanceof String) {
			if (cached == false) {

				seveCache(list);
			}
		} else {
			list = parseCache();
		}
	}

	abstract protected List<HashMap<String, Object>> parsePostExecute(
			Object result);

	private void seveCache(List<HashMap<String, Object>> list) {
		try {

			// Clearing first keeps entries from an earlier save out of the new list.
			preferencesController.removeAll();

			long thisTime = System.currentTimeMillis();

			// the first stored entry holds the cache time
			JSONObject joTime = new JSONObject();
			joTime.put(KeyRecard.cacheTime.name(), thisTime);

			preferencesController.add(joTime.toString());

			for (HashMap<String, Object> hm : list) {
				JSONObject jo = new JSONObject(hm);
				preferencesController.add(jo.toString());
			}

			// Flags are set only after all entries are written, so an exception before this leaves
			// them false.
			cached = true;
			cachedByClass.put(getClass(), true);

		} catch (Exception e) {
		}
	}

	private List<HashMap<String, Object>> parseCache() {
		List<HashMap<String, Object>> ans = new ArrayList<HashMap<String, Object>>();

		try {
			JSONArray ja = new JSONArray(
					preferencesController.getDatasJSONString());
			// index 0 is the cache time entry
			for (int i = 1; i < ja.length(); i++) {
				ans.add(Global.convertJSON2Map(ja.getJSONObject(i)));
			}
		} catch (Exception e) {
			// A failed read wipes the store and both flags, so the next task of this subclass
			// fetches again; the method then returns null.
			preferencesController.removeAll();
			cached = false;
			cachedByClass.put(getClass(), false);
			ans = null;
		}

		return ans;
	}

}
