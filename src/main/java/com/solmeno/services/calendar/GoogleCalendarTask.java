/*
 * Makes one XML-RPC call off the UI thread and hands the reply, parsed as a JSONObject, to a
 * CalendarTaskHandler. The client is built from the xmlrpcUrl property when the task is
 * constructed. doInBackground invokes the method named by the addEvent property with the task's
 * String arguments. Cast, XML-RPC and JSON failures become an error object instead of an
 * exception. setCalendarTaskHandler must be called before execute, as both callbacks use the
 * handler without a null check.
 */
package com.solmeno.services.calendar;

import android.os.AsyncTask;

import com.solmeno.KeyRecard;
import com.solmeno.utils.Utils;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlrpc.android.XMLRPCClient;
import org.xmlrpc.android.XMLRPCException;

public class GoogleCalendarTask extends AsyncTask<String, Void, JSONObject> {

	private CalendarTaskHandler calendarTaskHandler = null;
	private XMLRPCClient client = new XMLRPCClient(URI.create(Utils
			.getProperty("xmlrpcUrl")));

	protected void onPreExecute() {
		calendarTaskHandler.onPreExecute();
	};

	protected void onPostExecute(JSONObject result) {
		calendarTaskHandler.onPostExecute(result);
	};

	protected JSONObject doInBackground(String... params) {
		String reslut = null;
		try {
			String s = Utils.getProperty("addEvent");
			reslut = (String) client.callEx(s, params);
		} catch (ClassCastException e) {
			return returnErrorMsg(e);
		} catch (XMLRPCException e) {
			return returnErrorMsg(e);
		}
		JSONObject ans = null;
		try {
			if (reslut == null) {
				throw new JSONException("reply is null");
			}
			ans = new JSONObject(reslut);
		} catch (JSONException e) {
			ans = returnErrorMsg(e);
		}
		return ans;
	};

	public CalendarTaskHandler getCalendarTaskHandler() {
		return calendarTaskHandler;
	}

	public void setCalendarTaskHandler(CalendarTaskHandler calendarTaskHandler) {
		this.calendarTaskHandler = calendarTaskHandler;
	}

	/**
	 * Builds an object keyed by the names of KeyRecard.Error and KeyRecard.message, holding the
	 * string "true" and e.toString().
	 */
	private JSONObject returnErrorMsg(Exception e) {
		JSONObject je = new JSONObject();
		try {
			je.put(KeyRecard.Error.name(), "true");
			je.put(KeyRecard.message.name(), e.toString());
			return je;
		} catch (JSONException e1) {
			throw new NullPointerException("this return error object is null"
					+ e1.toString());
		}
	}
}
