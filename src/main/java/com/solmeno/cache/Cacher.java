/*
 * Process-wide holder of two loaders, one for event types and one for locale categories, each
 * starting its fetch when built. Callers read their data through getters that throw
 * NotLoadException until the loader reports finishSuccess. A language change rebuilds both
 * loaders, which then fetch again.
 */
package com.solmeno.cache;

import android.content.Context;

import com.solmeno.language.ChangeLanguageListener;
import com.solmeno.language.NowLanguage;

import java.util.HashMap;
import java.util.List;

/**
 * Cacher<BR>
 * 資料緩存泛型服務。<BR>
 */
public class Cacher {

	private static Cacher instance = null;

	private LoadEventType loadEventType = null;
	private LoadCategoryByLocale loadCategoryByLocale = null;

	private Context context = null;
	private NowLanguage nowLanguage = null;

	public Cacher(Context _context) {

		// The loaders cast this context to Activity, so it must be an Activity.
		context = _context;
		nowLanguage = NowLanguage.getInstance(_context);

		setupLanguageChangeEvent();
		loadEventType = new LoadEventType(context, nowLanguage);
		loadCategoryByLocale = new LoadCategoryByLocale(context, nowLanguage);
	}

	/**
	 * Later calls only swap the stored context; the existing loaders keep the one they were built
	 * with.
	 */
	public static Cacher getInstance(Context _context) {
		if (instance == null) {
			instance = new Cacher(_context);
		} else {
			instance.setContext(_context);
		}
		return instance;
	}

	private void setupLanguageChangeEvent() {
		nowLanguage
				.addChangeLanguageListener(new ChangeLanguageListener() {

					@Override
					public void changeLanguage(NowLanguage _nowLanguage) {

						// The rebuilt loaders start without the listener set through
						// setLoadEventTypeListener.
						loadEventType = new LoadEventType(context, _nowLanguage);
						loadCategoryByLocale = new LoadCategoryByLocale(
								context, nowLanguage);
					}
				});
	}

	public List<HashMap<String, Object>> getEventData() throws NotLoadException {

		// Any status other than finishSuccess, such as running or finishFailure, raises the
		// exception, which carries the loader so the caller can retry.
		if (loadEventType.getProgressStatus() != ProgressStatus.finishSuccess) {
			throw new NotLoadException(loadEventType.getProgressStatus(),
					loadEventType);
		}
		return loadEventType.getCategoryData();

	}

	public List<HashMap<String, Object>> getCategoryByLocaleData()
			throws NotLoadException {

		if (loadCategoryByLocale.getProgressStatus() != ProgressStatus.finishSuccess) {
			throw new NotLoadException(loadCategoryByLocale.getProgressStatus(), loadCategoryByLocale);
		}
		return loadCategoryByLocale.getCategoryData();
	}

	public void setLoadEventTypeListener(LoadListener loadListener) {
		loadEventType.setLoadListener(loadListener);
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
