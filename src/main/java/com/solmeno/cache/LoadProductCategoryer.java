/*
 * Loader for product categories in the current language, built from an Activity and started at
 * once; its keys come from this class's names.
 */
package com.solmeno.cache;

import android.app.Activity;
import android.os.AsyncTask;

import com.solmeno.language.NowLanguage;
import com.solmeno.services.info.CategoryRecord;
import com.solmeno.services.info.GetProductCategoryByLocaleTask;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LoadProductCategoryer extends Loader<GetProductCategoryByLocaleTask> {

	private static final String key1 = LoadProductCategoryer.class.toString();
	private static final String key2 = LoadProductCategoryer.class.getSimpleName();

	private NowLanguage nowLanguage;

	public LoadProductCategoryer(Activity ac, NowLanguage _nowLanguage) {
		super(ac, key1, key2);
		// Set before executeTask, which reads it through getTaskPram.
		this.nowLanguage = _nowLanguage;
		executeTask();

	}

	/**
	 * Appends each map as a JSON string without clearing first. Being private, it does not replace
	 * the base class's version that runs after a fetch.
	 */
	private void setCategoryData(List<HashMap<String, Object>> list) {

		for (HashMap<String, Object> hm : list) {
			JSONObject jo = new JSONObject(hm);
			pController.add(jo.toString());
		}

	}

	@Override
	GetProductCategoryByLocaleTask newTask() {
		return new GetProductCategoryByLocaleTask(
				this, CategoryRecord.class);
	}

	@Override
	String[] getTaskPram(AsyncTask.Status status) {
		return new String[] { nowLanguage.getServerWord() };
	}

}
