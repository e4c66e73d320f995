/*
 * Gives every UserHandler callback an empty body, so a listener can extend it and override only
 * the events it needs.
 */
package com.solmeno.account;

import org.json.JSONArray;
import org.json.JSONException;

public class UserHandlerAdpter implements UserHandler {

	@Override
	public void runException(Exception result) {

	}

	@Override
	public void doBusy(AccountStatus result) {

	}

	@Override
	public void onPostExecute(String result) {

	}

	@Override
	public void runError(Object result) {

	}
	
	@Override
	public void onJSONException(JSONException e, String result) {
	}

	@Override
	public void onSuccessLogin(User user) {

	}

	@Override
	public void onNotSuccessLogin(User user, String msg) {

	}

	@Override
	public void onServerException(String exception, JSONArray propertys, String method) {

	}

	/**
	 * User calls finsh on each snapshot handler after every login result, so overriding it suits
	 * work that must run whatever the outcome.
	 */
	@Override
	public void finsh(Object result) {
		
	}

}
