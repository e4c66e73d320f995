/*
 * Exports one event, given as a map turned into JSON, either to the device or to a Google
 * calendar. InfoDialog.show calls setupUI, which finds the three buttons, wires their clicks and
 * hides the local button if the event's JSON is already stored in preferences. The local path
 * stores the JSON text and creates an alarm; the Google path opens a login dialog and, on valid
 * input, starts a GoogleCalendarTask with the event fields.
 */
package com.solmeno.gui.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solmeno.R;
import com.solmeno.calendar.CalendarAlarm;
import com.solmeno.services.calendar.CalendarTaskHandler;
import com.solmeno.services.calendar.GoogleCalendarTask;
import com.solmeno.services.search.ActRecord;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportCalendarDialog extends InfoDialog {
	private Button addEventButton = null;
	private Button addGoogleButton = null;
	private Button cancelButton = null;
	private JSONObject eventJsonObject = null;
	private PreferencesController preferencesController = null;

	public ExportCalendarDialog(Activity ac,
			HashMap<String, Object> selected_obj) {
		super(ac, R.layout.ttm5_3_1_exportcalendardialog);
		preferencesController = PreferencesController
				.getInstance(getActivity(), "ttm", "calendar");
		// Its toString text is the value stored and looked up in preferences by checkEventCalendar
		// and addEventCalendar.
		eventJsonObject = new JSONObject(selected_obj);
	}

	private void checkEventCalendar() {
		boolean b = preferencesController.contains(eventJsonObject.toString());
		if (b)
			addEventButton.setVisibility(View.GONE);
	}

	@Override
	public void setupUI(View view, final InfoDialog me) {
		initUI(view);
		initEvent();
		// Must follow initUI, because it hides addEventButton.
		checkEventCalendar();
	}

	private void initEvent() {
		addEventButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addEventCalendar(eventJsonObject);

				showMsg(R.string.ttm_add_to_calendar_success);
				cancel();
			}
		});

		addGoogleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGoogleLoginDialog();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	private void initUI(View view) {
		addEventButton = (Button) view.findViewById(R.id.toThis);
		addGoogleButton = (Button) view.findViewById(R.id.toGoogle);
		cancelButton = (Button) view.findViewById(R.id.cancel);
	}

	@Override
	public void cancelFinished(InfoDialog me) {

	}

	/**
	 * Saves the JSON text first, then asks CalendarAlarm to schedule an alarm for the event.
	 */
	private void addEventCalendar(JSONObject jo) {
		preferencesController.add(jo.toString());
		CalendarAlarm.createAlarm(activity, jo);
	}

	private void addGCalendar(String user, String pass) {
		GoogleCalendarTask calendarTask = new GoogleCalendarTask();
		calendarTask.setCalendarTaskHandler(new CalendarTaskHandler() {

			@Override
			public void onPreExecute() {
				Log.v("test", "start this");

			}

			@Override
			public void onPostExecute(JSONObject result) {
				Log.v("test", result.toString());
			}
		});

		// Without the event's dates the uploaded event lasts two hours, from one hour before now to one hour after.
		long thisl = System.currentTimeMillis();
		long onehour = 60 * 60 * 1000;
		String s = ExportCalendarDialog.changeBase64(pass);
		long start = thisl - onehour, end = thisl + onehour;
		// If START_DATE is missing the catch keeps both fallback times; if only END_DATE is
		// missing, start is the event's start while end stays one hour after now. Example: now
		// 10:00 gives 09:00 to 11:00, as onehour is 3,600,000 ms.
		try {
			start = CalendarAlarm.dateParse(eventJsonObject.getString(ActRecord.UsedFileds.START_DATE.name())).getTime();
			end = CalendarAlarm.dateParse(eventJsonObject.getString(ActRecord.UsedFileds.END_DATE.name())).getTime();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String zoneID = TimeZone.getDefault().getID();
		// The task gets seven strings in this order: user, Base64 password, title, description,
		// start and end in epoch milliseconds, and the default time zone id; a missing title or
		// description becomes an empty string via optString.
		calendarTask.execute(new String[] { user, s, eventJsonObject.optString(ActRecord.UsedFileds.TITLE_AUTNIS.name()),
				eventJsonObject.optString(ActRecord.UsedFileds.EVENT_DESC_AUTNIS.name()), Long.toString(start), Long.toString(end),
				zoneID });
	}

	public void showGoogleLoginDialog() {
		LoginDialog loginDialog = new LoginDialog(activity);
		loginDialog.setLoginDialogListener(new LoginDialog.LoginDialogListener() {

			@Override
			public void onOkClick(View v, String userName, String passWord) {
				// Input that fails the email check or has an empty password is dropped without a
				// message; the login dialog closes anyway.
				if (checkEmail(userName) && !"".equals(passWord)) {
					addGCalendar(userName, passWord);
				}

			}
		});
		loginDialog.show();
	}

	public static String changeBase64(String olds) {
		Base64 base64 = new Base64();
		String encodeString = new String(base64.encode(olds.getBytes()));
		return encodeString;
	}

	private void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	private void showMsg(int msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	private boolean checkEmail(String mail) {
		String mailRegex = ".+@.+\\.[a-z]+"; // 簡單的@信箱檢測
		return Pattern.matches(mailRegex, mail);
	}
}
