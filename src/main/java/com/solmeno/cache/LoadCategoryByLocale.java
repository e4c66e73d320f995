/*
 * Loader for categories in the current language: construction starts a GetCategoryByLocaleTask
 * whose results are stored under keys from this class's names.
 */
package com.solmeno.cache;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.solmeno.language.NowLanguage;
import com.solmeno.services.info.CategoryRecord;
import com.solmeno.services.news.GetCategoryByLocaleTask;

public class LoadCategoryByLocale extends Loader<GetCategoryByLocaleTask> {

	private static final String key1 = LoadCategoryByLocale.class.toString();

	private static final String key2 = LoadCategoryByLocale.class
			.getSimpleName();

	private NowLanguage nowLanguage;

	public LoadCategoryByLocale(Context context, NowLanguage _nowLanguage) {
		// The context must be an Activity, or the cast throws ClassCastException.
		super((Activity) context, key1, key2);
		this.nowLanguage = _nowLanguage;
		executeTask();
	}

	@Override
	GetCategoryByLocaleTask newTask() {
		return new GetCategoryByLocaleTask(this, CategoryRecord.class);
	}

	@Override
	String[] getTaskPram(AsyncTask.Status status) {
		// Whatever the status, the only parameter is the language's server word, read on each run.
		return new String[] { nowLanguage.getServerWord() };
	}

}
