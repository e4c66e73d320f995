/*
 * Application-wide holder for state shared between screens: a translation object, a list of
 * company IDs and a login state, each kept in a field with a plain getter and setter. Fields start
 * as null until a setter is called.
 */
package com.solmeno;

import android.app.Application;
import android.content.Context;

import java.util.List;

public class ttm_app extends Application{

	private Context context;
	private ttm_translation translation;
	private LoginOrNot loginOrNot;
	private List<String> companyIds;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Returns the shared translation, which is null until setData has run.
	 */
	public ttm_translation getData(){
		return this.translation;
	}

	public void setData(ttm_translation translation) {
		this.translation = translation;
	}

	/**
	 * Returns the same list object passed to setCid, or null if setCid has not been called.
	 */
	public List<String> getcId() {
		return companyIds;
	}

	public void setCid(List<String> companyIds) {
		this.companyIds = companyIds;
	}
	
	public LoginOrNot getLoginOrNot() {
		return loginOrNot;
	}

	public void setLoginOrNot(LoginOrNot loginOrNot) {
		this.loginOrNot = loginOrNot;
	}
}
