/*
 * Loader for a video page in the current language, requested with a fixed phone device type and
 * started as soon as it is built.
 */
package com.solmeno.cache;

import android.app.Activity;
import android.os.AsyncTask;

import com.solmeno.language.NowLanguage;
import com.solmeno.services.info.GetVideoPageForCachTask;
import com.solmeno.services.info.GetVideoPageTask;
import com.solmeno.services.search.VideoRecord;

public class LoadVideoPage extends Loader<GetVideoPageForCachTask> {

	/**
	 * The storage keys come from GetVideoPageTask's names, not this class's.
	 */
	private static final String key1 = GetVideoPageTask.class.toString();
	private static final String key2 = GetVideoPageTask.class.getSimpleName();

	private NowLanguage nowLanguage;
	private String type = "androidphone";

	public LoadVideoPage(Activity ac, NowLanguage _nowLanguage) {
		super(ac, key1, key2);
		this.nowLanguage = _nowLanguage;
		executeTask();
	}

	@Override
	GetVideoPageForCachTask newTask() {
		return new GetVideoPageForCachTask(getActivity(), this,
				VideoRecord.class);
	}

	@Override
	String[] getTaskPram(AsyncTask.Status status) {
		// Parameters in order: the server word, then the type.
		return new String[] { nowLanguage.getServerWord(), type };
	}

}
