/*
 * Holds the choice and texts for a question dialog: whether to reload, a title, a message and the
 * context used to resolve string resources. Setters return this so calls can be chained.
 */
package com.solmeno.cache;

import android.content.Context;

/**
 * UserDecidesResult<BR>
 * 用來詢問對話盒的物件。<BR>
 */
public class UserDecidesResult {

	private boolean reLoader = false;
	private String titleText = null;
	private String contentText = null;

	private Context context = null;

	public UserDecidesResult(Context _context) {
		this.context = _context;
	}

	public UserDecidesResult(boolean reLoader, String titleText, int titleRid,
			String contentText, int contentRid) {
		this.reLoader = reLoader;
		this.titleText = titleText;
		this.contentText = contentText;
	}

	public Context getContext() {
		return context;
	}

	public boolean isReLoader() {
		return reLoader;
	}

	/**
	 * A non-null context turns reloading on and replaces the stored context; null turns it off and
	 * keeps the old context.
	 */
	public UserDecidesResult setReLoader(Context _context) {

		if (_context != null) {
			reLoader = true;
			this.context = _context;
		} else {
			reLoader = false;
		}
		return this;
	}

	public String getTitleText() {
		return titleText;
	}

	public UserDecidesResult setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}

	public UserDecidesResult setTitleRid(int titleRid) {
		// Needs a context from the first constructor or from setReLoader; without one this throws
		// NullPointerException.
		this.titleText = context.getString(titleRid);
		return this;
	}

	public String getContentText() {
		return contentText;
	}

	public UserDecidesResult setContentText(String contentText) {
		this.contentText = contentText;
		return this;
	}

	public UserDecidesResult setContentRid(int contentRid) {
		this.contentText = context.getString(contentRid);
		return this;
	}

}
