/*
 * A full-screen popup menu for the calendar screen with four stacked buttons: set how many days
 * before an event to notify, push every listed event to Google Calendar, switch the host into
 * delete mode, or cancel. The constructor loads the stored day setting before it builds and shows
 * the buttons. Sync goes through a login dialog and then starts one GoogleCalendarTask per event
 * map, and each task's result may raise successCount. When the shared ProgressDialogCounter calls
 * its handler, a dialog reports that count and closes the popup.
 */
package com.solmeno.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeno.Global;
import com.solmeno.KeyRecard;
import com.solmeno.R;
import com.solmeno.activityGroup.ttm9_Group;
import com.solmeno.gui.ClickShadowButton;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.gui.dialog.LoginDialog;
import com.solmeno.gui.dialog.LoginDialog.LoginDialogListener;
import com.solmeno.gui.dialog.ProgressDialogCounter;
import com.solmeno.gui.dialog.ProgressDialogCounter.ProgressDialogCounterHandler;
import com.solmeno.services.calendar.CalendarTaskHandler;
import com.solmeno.services.calendar.GoogleCalendarTask;
import com.solmeno.services.search.ActRecord.UsedFileds;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarSetting extends PopupWindow {

	private Context context = null;
	private PreferencesController pc = null;
	private Dialog settingTimeDialog = null;
	private Button settingDateButton = null;
	private String[] entryStrings;
	private String settingDate;
	private ProgressDialogCounter progressDialogCounter = null;
	private List<HashMap<String, Object>> datas;
	private DeleteModeChanger deleteModeChanger;

	/**
	 * Counts finished sync tasks judged successful; it is only ever incremented, so it accumulates
	 * across syncs made from the same popup.
	 */
	private int successCount = 0;

	public CalendarSetting(Context _context, View view,
			List<HashMap<String, Object>> _datas,
			DeleteModeChanger _deleteModeChanger) {
		super(_context);
		context = _context;
		// The context is cast to Activity here and in several other places, so this popup must be
		// built from an Activity or a ClassCastException follows.
		progressDialogCounter = new ProgressDialogCounter((Activity) context);
		progressDialogCounter
				.setProgressDialogCounterHandler(new ProgressDialogCounterHandler() {
					@Override
					public void dismiss() {
						String title = context
								.getString(android.R.string.dialog_alert_title);
						String msg = context.getString(
								R.string.ttm_sync_success, successCount);
						// The report dialog is attached to ttm9_Group.group rather than to
						// context, and confirming it also dismisses this popup.
						CustomDialogs
								.geConfirmDialog(ttm9_Group.group,
										title, msg,
										new Dialog.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												CalendarSetting.this.dismiss();
											}
										}).show();
					};
				});
		datas = _datas;
		deleteModeChanger = _deleteModeChanger;
		pc = PreferencesController.getInstance(context, this.getClass()
				.toString(), this.getClass().getSimpleName());
		// initDate must run before initUI, because initButton reads settingDate for the first
		// label and the time button later shows entryStrings.
		initDate();
		initUI(context, view);
	}

	OnClickListener timeSetting = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String title = context
					.getString(R.string.ttm_notification_description);
			settingTimeDialog = CustomDialogs.getListDialog(context,
					entryStrings, title, dateChangedListener);
			settingTimeDialog.show();
		}
	};

	OnClickListener syncGoogle = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no event maps there is nothing to send, so a warning replaces the login dialog.
			if (datas.size() > 0) {
				doEventList();
			} else {
				String title = context.getString(R.string.ttm_warning);
				String msg = context.getString(R.string.ttm_no_calendar_data);
				CustomDialogs.geConfirmDialog(context, title, msg)
						.show();
			}
		}
	};

	OnClickListener deleteEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The host callback is optional, but the popup closes either way.
			if (deleteModeChanger != null) {
				deleteModeChanger.openDeleteMode();
			}
			dismiss();
		}
	};

	OnItemClickListener dateChangedListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The raw array is read again because entryStrings had unit words appended in
			// initDate; the same position indexes both, so position 0 gives the first raw value.
			String[] dayStrings = context.getResources().getStringArray(
					R.array.ttm_calendar_before_days);
			settingDate = dayStrings[position];
			JSONObject jo = new JSONObject();
			try {
				// Clearing before adding leaves exactly one stored object, which is what initDate
				// reads back as index 0.
				pc.removeAll();
				jo.put(KeyRecard.settingDate.name(), settingDate);
				pc.add(jo.toString());
				// Alarms are rebuilt right after saving so they use the new lead time.
				CalendarAlarm.refreshAllAlarm((Activity) context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String buttonName = context.getString(R.string.ttm_setting);
			// Only the value "1" takes the singular unit; for "3" the label becomes the setting
			// text, " 3 " and the plural word.
			settingDateButton.setText(buttonName + " "
					+ settingDate
					+ " "
					+ context.getString(settingDate
							.equals("1") ? R.string.ttm_day
							: R.string.ttm_days));
			settingTimeDialog.dismiss();
			dismiss();
		}
	};

	private void initUI(Context activity, View view) {
		View dialogView = initButton(activity);
		// A translucent black fill dims the screen behind the menu, since the popup covers the
		// whole window.
		ColorDrawable darkEffect = new ColorDrawable(Color.parseColor("#A0000000"));
		setBackgroundDrawable(darkEffect);
		setContentView(dialogView);
		setFocusable(true);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setOutsideTouchable(false);
		// The popup appears as soon as it is constructed, anchored to the bottom of the given
		// view's window.
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public View initButton(Context activity) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout dialogView = (RelativeLayout) inflater.inflate(
				R.layout.ttm4, null);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.ttm4_menu_bg));
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) activity).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		int windowX = dm.widthPixels;
		int windowY = dm.heightPixels;
		// The shorter screen side is used so the buttons fit in landscape too; for 720x1280
		// windowX is 720, buttonWidth 612, buttonHeight 87 and blockHeight 17.
		if (windowX > windowY) {
			windowX = windowY;
		}
		int buttonWidth = (int) (windowX * 0.85);
		int buttonHeight = buttonWidth / 7;
		int blockHeight = buttonHeight / 5;

		int shadow = Color.parseColor("#b2b2b2");
		int background = R.drawable.button_language_style;

		String buttonName;
		// A settingDate that is not a whole number makes parseInt throw, and the label then falls
		// back to 1.
		try {
			buttonName = String.format(
					context.getString(R.string.ttm_setting_notice_day),
					Integer.parseInt(settingDate));
		} catch (Exception e) {
			buttonName = String
					.format(context.getString(R.string.ttm_setting_notice_day),
							1);
		}
		settingDateButton = createAButton(background, buttonName, inflater,
				shadow, layout, buttonWidth, buttonHeight, blockHeight,
				timeSetting);

		buttonName = context.getString(R.string.ttm_sync_google_calendar);
		createAButton(background, buttonName, inflater,
				shadow, layout, buttonWidth, buttonHeight, blockHeight,
				syncGoogle);

		buttonName = context.getString(R.string.ttm_delete);
		createAButton(background, buttonName,
				inflater, shadow, layout, buttonWidth, buttonHeight,
				blockHeight, deleteEvent);

		buttonName = context.getString(R.string.ttm_cancel);
		createAButton(R.drawable.button_cancel_style,
				buttonName, inflater, shadow, layout, buttonWidth,
				buttonHeight, blockHeight, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		layout.setPadding(0, blockHeight * 3, 0, blockHeight * 2);
		int paddinHeight = (layout.getPaddingBottom() + layout.getPaddingTop());
		// Top padding is three blocks and bottom two; with the 720-pixel example that is 85, so
		// sumHeight = 104 * 4 + 87 + 85 = 588, one button height more than the four buttons and
		// spacers need.
		int sumHeight = (buttonHeight + blockHeight) * 4 + buttonHeight
				+ paddinHeight;
		layout.setGravity(Gravity.CENTER);
		// The inflated layout's own children are discarded, so it serves only as the outer
		// container for the button column.
		dialogView.removeAllViews();
		dialogView.addView(layout, LayoutParams.FILL_PARENT, sumHeight);
		return dialogView;
	}

	/**
	 * Adds a button and then an invisible spacer of blockHeight below it, which is why the height
	 * sum counts button plus block per entry.
	 */
	private Button createAButton(int background, String string,
			LayoutInflater inflater, int shadow, LinearLayout layout,
			int buttonWidth, int buttonHeight, int blockHeight,
			OnClickListener clickListener) {
		ClickShadowButton button = (ClickShadowButton) inflater.inflate(
				R.layout.ttm4_button, null);
		// No shadow at rest; a white glow of radius 3 appears only while pressed.
		button.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		button.setPressedShadowLayer(3, 0, 0, Color.WHITE);
		button.setBackgroundResource(background);
		button.setText(string);
		button.setOnClickListener(clickListener);
		layout.addView(button, buttonWidth, buttonHeight);
		TextView block = new TextView(context);
		block.setVisibility(View.INVISIBLE);
		layout.addView(block, buttonWidth, blockHeight);
		return button;
	}

	private void doEventList() {
		LoginDialog loginDialog = new LoginDialog(context);
		loginDialog.setTitle(R.string.ttm_sync_google_calendar);
		loginDialog.setLoginDialogListener(new LoginDialogListener() {

			@Override
			public void onOkClick(View v, String userName, String passWord) {
				// The email is checked first, then the password must be non-empty; only then does
				// each event map get its own task.
				if (Global.checkEmail(userName)) {
					if (passWord == null || "".equals(passWord)) {
						String title = context.getResources().getString(
								R.string.ttm_warning);
						String msg = context.getResources().getString(
								R.string.ttm_error_empty_password);
						CustomDialogs.geConfirmDialog(context, title, msg)
								.show();
					} else {
						for (HashMap<String, Object> hm : datas) {
							addGCalendar(userName, passWord, hm);
						}
					}
				} else {
					String title = context.getResources().getString(
							R.string.ttm_warning);
					String msg = context.getResources().getString(
							R.string.ttm_error_invalid_email);
					CustomDialogs.geConfirmDialog(context, title, msg)
							.show();
				}
			}
		});
		loginDialog.show();
	}

	private void addGCalendar(String user, String pass, HashMap<String, Object> hm) {
		GoogleCalendarTask calendarTask = new GoogleCalendarTask();
		calendarTask.setCalendarTaskHandler(new CalendarTaskHandler() {
			// The event title is read when the handler is created and labels this task's progress
			// entry and its failure log.
			String title = hm.get(UsedFileds.TITLE_AUTNIS.name()).toString();
			@Override
			public void onPreExecute() {
				progressDialogCounter.show(title, this);
			}

			@Override
			public void onPostExecute(JSONObject result) {
				// Only an Error value whose string is exactly "true" counts as failure; a null
				// result, any other value, or a JSONException (org.json's get throws on a missing
				// key) all count as success.
				try {
					if (result == null
							|| result.get(KeyRecard.Error.name()) == null
							|| !result.get(KeyRecard.Error.name()).toString()
									.equals("true")) {
						successCount++;
					} else {
						Log.v(getClass().getSimpleName(), title);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					successCount++;
				}
				// Each task passes itself as the key, so the counter can track the tasks still
				// running.
				progressDialogCounter.dismiss(this);
			}
		});
		// The password goes through Global.changeBase64 before it is handed to the task.
		final String encodedPass = Global.changeBase64(pass);
		final String startDateStr = hm.get(UsedFileds.START_DATE.name())
				.toString();
		final String endDateStr = hm.get(UsedFileds.END_DATE.name())
				.toString();
		final String title = hm.get(UsedFileds.TITLE_AUTNIS.name())
				.toString();
		final String content = hm
				.get(UsedFileds.EVENT_DESC_AUTNIS.name()).toString();
		// Both dates are parsed, sent as epoch milliseconds in string form, and paired with the
		// device's default time zone ID; the task receives its arguments in this fixed order.
		Date startDate = Global.parseDate(startDateStr);
		Date endDate = Global.parseDate(endDateStr);

		long startLong = startDate.getTime();
		long endLong = endDate.getTime();
		String zoneID = TimeZone.getDefault().getID();
		calendarTask.execute(user, encodedPass, title, content,
				Long.toString(startLong), Long.toString(endLong), zoneID);
	}

	private void initDate() {
		entryStrings = context.getResources().getStringArray(
				R.array.ttm_calendar_before_days);
		// The first raw value is the default, taken before the unit words are appended below.
		settingDate = entryStrings[0];
		// Index 0 gets the singular unit and every later entry the plural one.
		for (int i = 0; i < entryStrings.length; ++i) {
			entryStrings[i] += " "
					+ context
							.getString(i == 0 ? R.string.ttm_day
									: R.string.ttm_days);
		}
		// the stored setting overrides the first entry as default
		try {
			// When nothing is stored or the text is not a JSON array holding an object, the
			// exception is caught and the default stays.
			JSONArray ja = new JSONArray(pc.getDatasJSONString());
			JSONObject jo = ja.getJSONObject(0);
			if (jo.get(KeyRecard.settingDate.name()) != null) {
				settingDate = jo.get(KeyRecard.settingDate.name()).toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implemented by the host so the delete button can hand control back to it before the popup
	 * closes.
	 */
	public interface DeleteModeChanger {
		public void openDeleteMode();
	}
}
