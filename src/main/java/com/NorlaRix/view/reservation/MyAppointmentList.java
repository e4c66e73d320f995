/*
 * Loads reservations on a worker thread and builds the list on the UI thread. onCreate reads the
 * dateItem extra and starts the thread; run fetches through ReservationSingleton, records any
 * failure in error and posts one empty message. handleMessage then either shows an error dialog or
 * filters, sorts and binds the reservations. The fields reservations, dateItem and error carry the
 * state from the thread to the handler.
 */
package com.NorlaRix.view.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.NorlaRix.util.Utils;
import com.NorlaRix.xml.model.Reservation;
import com.NorlaRix.xml.singleton.ReservationSingleton;
import com.solmeno.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Desc 我的預約列表
 * Lists the user's reservations, latest first; with the extra dateItem ("y/M/d") only those
 * whose meeting runs on that day. A tap opens MyAppointmentInfo with MeetingID and BuyerID.
 */
public class MyAppointmentList extends Activity implements Runnable {

	private List<Reservation> reservations;
	private String dateItem;
	private String error = "";
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only an empty or missing list is blamed on the network; a loaded list is shown even
			// when Utils.isConnect reports no connection.
			if ((reservations == null || reservations.size() == 0) && !Utils.isConnect(MyAppointmentList.this)) {
				error = "無連線網路";
			}
			
			if (error.length() > 0) {
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(MyAppointmentList.this);
				MyAlertDialog.setTitle("錯誤通知");
				MyAlertDialog.setMessage(error);
				MyAlertDialog.show();
				// After an error nothing is bound, so the list stays empty behind the dialog.
				return;
			}
			
			List<Reservation> shown = new ArrayList<Reservation>();
			try {
				Date date = null;
				if (dateItem != null && dateItem.trim().length() > 0) {
					// If dateItem does not parse, the exception skips the loop and the sort, and
					// the list comes out empty.
					date = new SimpleDateFormat("yyyy/M/d").parse(dateItem);
				}
				if (reservations != null) {
					for (int i = 0; i < reservations.size(); i++) {
						Reservation res = reservations.get(i);
						// the order and the day filter need the meeting's dates
						if (res.getStartDate() == null || res.getEndDate() == null) {
							continue;
						}
						// With no day given every dated reservation is kept; otherwise
						// Utils.checkPeriodDate decides from the day and the start and end dates.
						if (date == null || Utils.checkPeriodDate(date, res.getStartDate(), res.getEndDate())) {
							shown.add(res);
						}
					}
				}
				Collections.sort(shown);
			} catch (Exception e) {
				Log.e("MyAppointmentList err", e.toString());
			}
			
			DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
			List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < shown.size(); i++) {
				Reservation res = shown.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("MeetingID", res.getMeetingID());
				map.put("BuyerID", res.getBuyerID());
				// The row title is the start date as MM/dd HH:mm; the text is the meeting name,
				// plus " - " and the buyer company when one is set.
				map.put("ItemTitle", dateFormat.format(res.getStartDate()));
				String text = (res.getMeetingName() == null ? "" : res.getMeetingName());
				if (res.getBuyerCompanyName() != null && res.getBuyerCompanyName().length() > 0) {
					text += " - " + res.getBuyerCompanyName();
				}
				map.put("ItemText", text);
				listItem.add(map);
			}
			
			ListView ll = (ListView) findViewById(R.id.list_view);
			// MeetingID and BuyerID are bound to views of the row as well, so the click handler
			// below reads them back from the clicked row view.
			SimpleAdapter listItemAdapter = new SimpleAdapter(
					MyAppointmentList.this,
					listItem,
					R.layout.style_my_appointment,
					new String[] { "MeetingID", "BuyerID", "ItemTitle", "ItemText" },
					new int[] { R.id.MeetingID, R.id.BuyerID, R.id.ItemTitle, R.id.ItemText });
			ll.setAdapter(listItemAdapter);
			ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent();
					intent.setClass(MyAppointmentList.this, MyAppointmentInfo.class);
					Bundle bundle = new Bundle();
					bundle.putString("MeetingID", ((TextView) arg1.findViewById(R.id.MeetingID)).getText().toString());
					bundle.putString("BuyerID", ((TextView) arg1.findViewById(R.id.BuyerID)).getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			ll.setFadingEdgeLength(0);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_appointment_list);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			dateItem = extras.getString("dateItem");
		}
		// The extra is read before the thread starts, so the handler already sees it.
		new Thread(this).start();
	}
	
	public void run() {
		try {
			// loads the reservations when none are cached yet
			reservations = ReservationSingleton.getInstance();
		} catch (Exception e) {
			error = e.toString();
		}
		// Sent on success and failure alike, so handleMessage runs once per load either way.
		handler.sendEmptyMessage(0);
	}
}
