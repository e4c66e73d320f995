/*
 * Generic base that runs one AsyncMessageTask at a time, tracks its progress and keeps the last
 * good result as JSON strings in preferences. executeTask starts or restarts the task from
 * newTask, using parameters from getTaskPram. Results arrive through afterKeywordSearch, which
 * sets the status, stores the data and notifies an optional listener. getCategoryData reads the
 * stored entries back as maps.
 */
package com.solmeno.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.solmeno.R;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.search.KeywordSearch;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader<BR>
 * 資料緩存泛型服務。<BR>
 */
public abstract class Loader<T extends AsyncMessageTask> implements
		KeywordSearch {

	/**
	 * The current task; it is replaced once finished, and only its results are accepted.
	 */
	private T categoryByLocaleTask = null;

	protected PreferencesController pController;

	private ProgressStatus progressStatus = ProgressStatus.notStart;

	private LoadListener loadListener = null;

	private Activity activity = null;

	public Loader(Activity ac, String key1, String key2) {
		this.activity = ac;
		pController = PreferencesController.getInstance(ac, key1, key2);
	}

	public void executeTask() {

		if (categoryByLocaleTask == null) {
			categoryByLocaleTask = newTask();
		}
		// Each branch that runs a task passes PENDING to getTaskPram, since that task has just
		// been created or has not yet run.
		switch (categoryByLocaleTask.getStatus()) {
		case PENDING:
			categoryByLocaleTask.execute(getTaskPram(categoryByLocaleTask.getStatus()));
			break;
		case RUNNING:
			// A call made while the task runs starts nothing; it only records the running state.
			progressStatus = ProgressStatus.running;

			break;
		case FINISHED:
			// a finished task cannot be executed again, so a new one is created
			categoryByLocaleTask.cancel(true);
			categoryByLocaleTask = newTask();

			categoryByLocaleTask
					.execute(getTaskPram(categoryByLocaleTask.getStatus()));
			break;
		}
	}

	abstract T newTask();

	abstract String[] getTaskPram(final AsyncTask.Status status);

	public ProgressStatus getProgressStatus() {
		return progressStatus;
	}

	@Override
	public void beforeKeywordSearch(AsyncMessageTask task) {

		progressStatus = ProgressStatus.start;
	}

	@Override
	public void afterKeywordSearch(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {
		// Results from a task that executeTask has since replaced are dropped.
		if (categoryByLocaleTask == task) {

			progressStatus = ProgressStatus.finish;

			// Null or empty data gives finishFailure and keeps the stored entries; an error while
			// storing gives finishError.
			if (result != null && result.size() > 0) {
				try {
					setCategoryData(result);
					progressStatus = ProgressStatus.finishSuccess;
				} catch (Exception e) {
					progressStatus = ProgressStatus.finishError;
				}
			} else {
				progressStatus = ProgressStatus.finishFailure;
			}

			if (loadListener != null) {
				loadListener
						.progressResult(this, progressStatus, getCategoryData());
			}
		}
	}

	/**
	 * Returns whatever was parsed before a JSON error, possibly an empty list, but never null.
	 */
	public List<HashMap<String, Object>> getCategoryData() {

		List<HashMap<String, Object>> ans = new ArrayList<HashMap<String, Object>>();

		try {

			JSONArray ja = new JSONArray(pController.getDatasJSONString());

			for (int i = 0; i < ja.length(); i++) {
				HashMap<String, Object> hm = toHashMap(ja.getJSONObject(i));
				ans.add(hm);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ans;
	}

	public void clearListData() {
		try {
			JSONArray ja = new JSONArray(pController.getDatasJSONString());
			for (int i = 0; i < ja.length(); i++) {
				// Each entry is removed by passing its JSON text to delete.
				pController.delete(ja.getJSONObject(i).toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the top-level keys only. Nested objects and arrays stay as JSON types, and a key that
	 * fails to read is skipped.
	 */
	public HashMap<String, Object> toHashMap(JSONObject jo) {
		HashMap<String, Object> ans = new HashMap<String, Object>();
		Iterator<String> iterator = jo.keys();
		String name;
		while (iterator.hasNext()) {
			name = iterator.next();
			try {
				ans.put(name, jo.get(name));
			} catch (JSONException e) {
			}
		}
		return ans;
	}

	private void setCategoryData(List<HashMap<String, Object>> list) {
		// Clearing first makes the store hold only the latest result.
		pController.removeAll();
		for (HashMap<String, Object> hm : list) {
			JSONObject jo = new JSONObject(hm);
			pController.add(jo.toString());
		}
	}

	public LoadListener getLoadListener() {
		return loadListener;
	}

	public void setLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * Title and message accept a String or an Integer string resource id; anything else, null
	 * included, shows the network-error text. The dialog is returned unshown. OK reruns
	 * executeTask and Cancel only closes the dialog.
	 */
	public AlertDialog getReloadDataDialog(final Context ctx, final Object title,
			final Object message) {

		String titleS = null;
		String contentS = null;
		if (title instanceof String) {
			titleS = (String) title;
		} else if (title instanceof Integer) {
			titleS = ctx.getString((Integer) title);
		} else {
			titleS = ctx.getString(R.string.ttm_error_network);
		}

		if (message instanceof String) {
			contentS = (String) message;
		} else if (message instanceof Integer) {
			contentS = ctx.getString((Integer) message);
		} else {
			contentS = ctx.getString(R.string.ttm_error_network);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setTitle(titleS).setMessage(contentS)
				.setPositiveButton(ctx.getString(R.string.ttm_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						executeTask();
					}
				})
				.setNegativeButton(ctx.getString(R.string.ttm_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		return builder.create();
	}

	public Activity getActivity() {
		return activity;
	}
}
