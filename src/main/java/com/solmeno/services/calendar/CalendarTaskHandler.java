/*
 * Callbacks GoogleCalendarTask invokes before its call and with its JSONObject result.
 */
package com.solmeno.services.calendar;

import org.json.JSONObject;

public abstract interface CalendarTaskHandler {

	public abstract void onPreExecute();

	public abstract void onPostExecute(JSONObject result);

}
