/*
 * Lists received notices and meeting reminders, and reacts when one is tapped. onCreate shows the
 * progress dialog pd, starts the two services while cnt is 0, and starts run on a worker thread.
 * run loads the message, meeting and reservation singletons and always posts to handler, which
 * then runs on the main thread and either shows error or builds the list from a date window,
 * dismissing pd either way. Each instance's first onResume registers two broadcast receivers that
 * work on new threads: one refreshes data and counts new message IDs, the other sends pre-meeting
 * reminders. buyerMessenger and error carry run's results to handler.
 */
package com.NorlaRix.view.notified;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.NorlaRix.service.NotificationService;
import com.NorlaRix.service.NotifyService;
import com.NorlaRix.util.Utils;
import com.NorlaRix.view.allPurchase.PurchaseInfo;
import com.NorlaRix.view.reservation.MyAppointmentInfo;
import com.NorlaRix.xml.model.BuyerMessenger;
import com.NorlaRix.xml.model.Reservation;
import com.NorlaRix.xml.singleton.BuyerMessengerSingleton;
import com.NorlaRix.xml.singleton.MeetingsSingleton;
import com.NorlaRix.xml.singleton.ReservationSingleton;
import com.NorlaRix.xml.singleton.UpdateSingleton;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.view.Main;
import com.solmeno.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc 接收訊息總列表
 */
public class Notified extends Activity implements Runnable {

	/**
	 * Static, so a newer instance's onCreate replaces the dialog that handler and onPause dismiss.
	 */
	private static ProgressDialog pd;
	/**
	 * Written by run on the worker thread and read by handler only after run has posted its
	 * message.
	 */
	private BuyerMessenger buyerMessenger;
	/**
	 * A non-empty value makes handler show an alert instead of the list; run sets it on any
	 * exception, and handler sets it when there is no data and no connection. Nothing clears it
	 * for the life of the instance.
	 */
	private String error = "";
	/**
	 * Static, so it survives new instances; while it is 0, onCreate starts the services.
	 */
	private static int cnt = 0;
	/**
	 * Stays null until the first onResume; onDestroy treats a non-null value as proof that both
	 * receivers were registered, because the two are created together.
	 */
	private NotificationServiceReceiver nsr;
	private NotifyServiceReceiver nsr2;
	/**
	 * Replaced on every handler pass before addItem appends to it, so addItem must not run before
	 * handler has created it.
	 */
	private List<Map<String, String>> items;
	private GoogleAnalyticsTracker googleTracker;    //Google Analytics 追蹤器
	
	/**
	 * Setting 0 makes the next onCreate start both services again.
	 */
	public static void setCnt(int _cnt){
		cnt = _cnt;
	}
	
	/**
	 * Created during activity construction, so handleMessage runs on the main thread where the
	 * views and dialogs are touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reports a network error only when there is nothing to show; cached messages are
			// still listed while offline.
			if( 
				(buyerMessenger == null || 
				buyerMessenger.getMessages() == null ||
				buyerMessenger.getMessages().size() == 0) 
				&& 
				!Utils.isConnect(Notified.this)
			) {
				error = "無連線網路";
			}

			if (error.length() > 0) {
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
						Notified.this);
				MyAlertDialog.setTitle("錯誤通知");
				MyAlertDialog.setMessage(error);
				// Left with back while loading, the screen has no window to show it on.
				if (!isFinishing())
					MyAlertDialog.show();
			} else {
				// A new list on every pass, so rows from an earlier load never carry over.
				items = new ArrayList<Map<String, String>>();
				ListView ll = (ListView) findViewById(R.id.list_view);

				List<com.NorlaRix.xml.model.Message> messageList = new ArrayList<com.NorlaRix.xml.model.Message>();

				if (buyerMessenger != null) {
					// 通知訊息
					try {
						SharedPreferences share = PreferenceManager
								.getDefaultSharedPreferences(Notified.this);
						// notifyDays is the size of the look-back window in days, stored as a
						// string; the default is "3".
						String notifyDays = share.getString(
								"setting_notified_key", "3");
						String sysLastDate = share.getString(
								"setting_last_date_key", "");

						// A non-date or empty setting_last_date_key makes parse throw, and the
						// catch leaves messageList empty.
						DateFormat df = new SimpleDateFormat("yyyy/M/d");
						Calendar endCal = Calendar.getInstance();
						// Example: with a last date D and notifyDays "3", the start is D minus 3
						// days at midnight and the end is D plus 1 day at 23:59:59, a window
						// covering five calendar days.
						Date endDate = df.parse(sysLastDate);
						endCal.setTime(endDate);
						endCal.add(Calendar.DAY_OF_MONTH, 1);
						endCal.set(Calendar.HOUR_OF_DAY, 23);
						endCal.set(Calendar.MINUTE, 59);
						endCal.set(Calendar.SECOND, 59);
						
						Calendar startCal = Calendar.getInstance();
						startCal.setTime(endDate);
						// A non-numeric notifyDays throws here, and the catch below leaves the
						// list without reservations.
						startCal.add(Calendar.DAY_OF_MONTH,
								-Integer.parseInt(notifyDays));

						Date startDates = startCal.getTime();
						Date endDates = endCal.getTime();

						messageList = BuyerMessengerSingleton
								.findByPeriodDate(startDates, endDates);
						
						// Drops stored type-3 messages so that only the reservations below supply
						// type-3 rows. index-- keeps the loop on the element that moved into the
						// removed slot.
						for(int index = 0; index < messageList.size(); index++){
							com.NorlaRix.xml.model.Message message = messageList.get(index);
							if(message.getType() == 3){
								messageList.remove(message);
								index--;
							}
						}
						
						//會議提醒訊息
						List<Reservation> reservations = ReservationSingleton.findByPeriodDate(startDates, endDates);
						
						for(int index = 0; index < reservations.size(); index++)
						{
							com.NorlaRix.xml.model.Message msgs = new com.NorlaRix.xml.model.Message();
							Reservation res = reservations.get(index);
							
							Calendar tempDate = Calendar.getInstance();
							tempDate.setTime(res.getStartDate());
							// The public date of a reminder is the day before the meeting starts,
							// which matches the "明日洽談通知" suffix given to type 3 rows below.
							tempDate.add(Calendar.DAY_OF_MONTH, -1);
							
							Calendar today = Calendar.getInstance();
							
							// Only reservations whose end time has not yet passed become rows.
							if(today.getTime().before(res.getEndDate()))
							{
								// This ID is what the type-3 click later sends to
								// MyAppointmentInfo as RegID.
								msgs.setId(res.getReisterID());
								msgs.setType(3);
								msgs.setPublicDate(tempDate.getTime());
								msgs.setEndDate(res.getEndDate());
								msgs.setName(res.getMeetingName());
								messageList.add(msgs);
							}
						}
					} catch (Exception e) {
						Log.e("加項目有錯", e.toString());
					}
					
					// Relies on Message being Comparable. If the try block failed before
					// findByPeriodDate, messageList is still empty here.
					Collections.sort(messageList);

					for (int index = 0; index < messageList.size(); index++) {
						com.NorlaRix.xml.model.Message mesg = messageList
								.get(index);
						
						// A row is kept when its ID is a known meeting or it is type 3 or 4, and
						// it has either no TaitraCode or one that passes Utils.checkTiatraCode.
						if((MeetingsSingleton.isMeetingById(mesg.getId()) || 
						    mesg.getType() == 4 ||
						    mesg.getType() == 3) && 
						    (mesg.getTaitraCode() == null || 
						     Utils.checkTiatraCode(Notified.this, mesg.getTaitraCode()))) {
							DateFormat dateFormat = new SimpleDateFormat("MM/dd");
							String startDate = "";

							if (mesg.getPublicDate() != null) {
								startDate = dateFormat.format(mesg.getPublicDate());
							}

							// The formatted date is passed as the title and the name as the text,
							// so ItemTitle shows the date followed by the type suffix added below.
							addItem(mesg.getId(), String.valueOf(mesg.getType()), startDate, mesg.getName(), mesg.getAddrOrUrl());
						}
					}

					List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
					for (int index = 0; index < items.size(); index++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						
						Map<String, String> detail = items.get(index);
						// Maps types "1" to "4" to an icon and a title suffix; any other type gets
						// neither key, so its row has no image or title.
						if (detail.get("ItemType").equals("1")) {
							map.put("ItemImage", R.drawable.inform_renew); // 圖像資源的ID
							map.put("ItemTitle", detail.get("ItemTitle") + " 更新通知");
						} else if (detail.get("ItemType").equals("2")) {
							map.put("ItemImage", R.drawable.inform_new); // 圖像資源的ID
							map.put("ItemTitle", detail.get("ItemTitle") + " 開放報名通知");
						} else if (detail.get("ItemType").equals("3")) {
							map.put("ItemImage", R.drawable.inform_negotiate); // 圖像資源的ID
							map.put("ItemTitle", detail.get("ItemTitle") + " 明日洽談通知");
						} else if (detail.get("ItemType").equals("4")) {
							map.put("ItemImage", R.drawable.inform_notice); // 圖像資源的ID
							map.put("ItemTitle", detail.get("ItemTitle") + " 公告通知");
						}
						
						//其餘項目
						map.put("ItemType", detail.get("ItemType"));
						map.put("ItemID", detail.get("ItemID"));
						map.put("ItemText", detail.get("ItemText"));
						listItem.add(map);
					}

					// ItemType and ItemID are also bound to views in each row so that the click
					// listener can read them back from the clicked row.
					SimpleAdapter listItemAdapter = new SimpleAdapter(
							Notified.this, 
							listItem,
							R.layout.style_notified, 
							// 動態陣列與ImageItem對應的子項
							new String[] { "ItemType", "ItemID", "ItemImage",
									"ItemTitle", "ItemText" },
							// ImageItem的XML檔案裡的一個ImageView,兩個TextView ID
							new int[] { R.id.ItemType, R.id.ItemID,
									R.id.ItemImage, R.id.ItemTitle,
									R.id.ItemText });

					ll.setAdapter(listItemAdapter);
					ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// With no connection, a tap only shows the error and nothing opens.
							if (!Utils.isConnect(Notified.this)) {
								error = "無連線網路";
								AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
										Notified.this);
								MyAlertDialog.setTitle("錯誤通知");
								MyAlertDialog.setMessage(error);
								MyAlertDialog.show();
							} else {
								String itemType = ((TextView) arg1
										.findViewById(R.id.ItemType)).getText()
										.toString();
								String itemID = ((TextView) arg1
										.findViewById(R.id.ItemID)).getText()
										.toString();

								// Type 4 opens its address in an external viewer when it has one;
								// otherwise the notice's name is shown in AnnouncementInfo.
								if (itemType.equals("4")) { //前往外部連結
									
									com.NorlaRix.xml.model.Message msg = BuyerMessengerSingleton.getMessage(itemID);
									
									if(msg.getAddrOrUrl() != null){
										Uri uri = Uri.parse(msg.getAddrOrUrl());
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}else{
										Intent intent = new Intent();
										intent.setClass(Notified.this, AnnouncementInfo.class);//本機上看
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										
										String itemText = msg.getName();
										Bundle bundle = new Bundle();
										bundle.putString("itemText", itemText);
										intent.putExtras(bundle);

										startActivity(intent);
									}
								} else if (itemType.equals("3")) {
									Intent intent = new Intent();
									intent.setClass(Notified.this, MyAppointmentInfo.class);
									
									Bundle bundle = new Bundle();
									bundle.putString("RegID", itemID); //來自於REG_ID
									intent.putExtras(bundle);
									
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setClass(Notified.this, PurchaseInfo.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

									Bundle bundle = new Bundle();
									bundle.putString("pid", itemID);
									bundle.putString("itemType", itemType);
									bundle.putString("btnType", "1");
									intent.putExtras(bundle);

									startActivity(intent);
								}
							}
						}
					});

					ll.setFadingEdgeLength(0);
				}
			}

			// Runs on both the error branch and the list branch, so the dialog from onCreate is
			// always closed once run finishes.
			pd.dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notified);

		pd = new ProgressDialog(Notified.this);
		pd.show();

		googleTracker = GoogleAnalyticsTracker.getInstance();     //取得 GoogleAnalyticsTracker 單例項目
	    googleTracker.trackPageView("/sourcing/msg");
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the status-bar notification posted under this ID, since the user is now viewing
		// the list.
		notificationManager.cancel(123456789);
		
		// cnt only rises in onResume, so the services start only before the first resume since the
		// last reset through setCnt.
		if(cnt == 0){
			System.out.println(cnt + "=一直進來啟動service嗎？");
			
			Intent notificationIntent = new Intent(this, NotificationService.class);
			startService(notificationIntent);
			
			Intent notifyIntent = new Intent(this, NotifyService.class);
			startService(notifyIntent);
		}

		// Loading runs off the main thread; its result arrives through handler.
		new Thread(this).start();
	}

	@Override
	protected void onDestroy() {
		GoogleAnalyticsTracker.getInstance().stopSession(); 
		// nsr2 is unregistered under the same check because onResume always registers both
		// receivers together.
		if (nsr != null) {
			unregisterReceiver(nsr);
			unregisterReceiver(nsr2);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		GoogleAnalyticsTracker.getInstance().dispatch();
		if (pd != null) pd.dismiss();
	    super.onPause();
	}

	/**
	 * Both paths post message 0, so handler always runs and always dismisses pd.
	 */
	@Override
	public void run() {
		try {
			SharedPreferences share = PreferenceManager
					.getDefaultSharedPreferences(Notified.this);
			String notifyDays = share.getString("setting_notified_key", "3");
			String sysLastDate = share.getString("setting_last_date_key", "");
			// When no last date is saved yet, the one from UpdateSingleton is stored and also used
			// for this load.
			if (sysLastDate.length() == 0) share.edit().putString("setting_last_date_key", sysLastDate = UpdateSingleton.getInstance()).commit();

			// Must run before getInstance so that buyerMessenger gets the data loaded with these
			// settings.
			BuyerMessengerSingleton.initInstance(sysLastDate, notifyDays);
			buyerMessenger = BuyerMessengerSingleton.getInstance();
			
			MeetingsSingleton.initInstance();
			ReservationSingleton.initInstance();

			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			error = e.toString();
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * The ItemUri value is kept in the row map but is not copied into the adapter rows.
	 */
	public void addItem(String id, String type, String title, String text, String uri) {
		Map<String, String> itemMap = new HashMap<String, String>();
		itemMap.put("ItemID", id);
		itemMap.put("ItemType", type);
		itemMap.put("ItemTitle", title);
		itemMap.put("ItemText", text);
		itemMap.put("ItemUri", uri);

		items.add(itemMap);
	}
	
	@Override
	public void onResume() {
		try{
			// Each instance registers its receivers on its first resume and unregisters them at
			// destroy; cnt counts every resume.
			if(nsr == null){
			    IntentFilter myFilter = new IntentFilter("TEST_NOTICAFICATION");
			    nsr = new NotificationServiceReceiver();
			    registerReceiver(nsr, myFilter);
			    
			    IntentFilter myFilter2 = new IntentFilter("SERVICE_NOTIFY");
			    nsr2 = new NotifyServiceReceiver();
			    registerReceiver(nsr2, myFilter2); 
			}
		    cnt++;
		}catch(Exception e){
			e.getStackTrace();
		}
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back returns to Main and closes this screen. Every key, Back or not, is consumed by the
	    // true return, so none reaches the default handling.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	    {
	    	Intent intent = new Intent(this, Main.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    	startActivity(intent);
	         System.out.println("Notified");
	        finish();
	    } 
	    
	    return true;   //必須回傳 true
	}
	
	/**
	 * When a connection is present, refreshes meetings and reservations on a new thread, then
	 * starts NotificationService with a message giving the number of new messages.
	 */
	public class NotificationServiceReceiver extends BroadcastReceiver {
		
		@Override
	    public void onReceive(Context context, Intent intent) {
			if(Utils.isConnect(Notified.this)){
				try{
					System.out.println("進來更新1");
					
					Thread myThread = new Thread(new Runnable(){
						
						public void run() {
							//搜尋會議id
							MeetingsSingleton.renewInstance();
							//搜尋行事曆
							ReservationSingleton.renewInstance();
							
							int msg = compareMessages();
							if(msg > 0){
								//顯示通知訊息
								Intent i = new Intent(Notified.this, NotificationService.class);
								i.putExtra("notifyMsg", "您有"+ msg + "封新訊息");
								startService(i);
								
								System.out.println(cnt + "=1一直進來啟動service嗎？");
							}
						}
					});
					
					myThread.start();
				}catch(Exception e){
					Log.e("通知功能處理有誤", e.toString());
				}
			}else{
				Log.e("錯誤訊息", "無網路的情況下不做更新(NotificationServiceReceiver)");
			}
	    }
		
		/**
		 * Example: old IDs {a, b} and refreshed IDs passing the check {b, c, d} give 2. The result
		 * is 0 when there were no old messages, in which case no refresh happens, or when anything
		 * throws.
		 */
		public int compareMessages(){
			int newCnt = 0;
			List<String> oldList = new ArrayList<String>();
			List<String> newList = new ArrayList<String>();
			
			try{
				//舊資料
				BuyerMessenger bm = BuyerMessengerSingleton.getInstance();
				for(int index = 0; index < bm.getMessages().size(); index++){
					com.NorlaRix.xml.model.Message msg = bm.getMessages().get(index);
					oldList.add(msg.getId());
				}
				
				if(oldList.size() > 0){
					SharedPreferences share = PreferenceManager
							.getDefaultSharedPreferences(Notified.this);
					String notifyDays = share.getString("setting_notified_key", "3");
					
					// Refreshes with the date from UpdateSingleton, not the saved
					// setting_last_date_key.
					BuyerMessengerSingleton.renewInstance(UpdateSingleton.getInstance(), notifyDays);
					
					bm = BuyerMessengerSingleton.getInstance();
					
					//新資料
					for(int index = 0; index < bm.getMessages().size(); index++){
						com.NorlaRix.xml.model.Message msg = bm.getMessages().get(index);
						
						// Only new IDs are filtered by the check; every old ID counts as already
						// seen.
						if(Utils.checkTiatraCode(Notified.this, msg.getTaitraCode())){
							newList.add(msg.getId());
						}
					}
					
					for(int index = 0; index < newList.size(); index++){
						if(!oldList.contains(newList.get(index))){
							newCnt++;
						}
					}
				}
			}catch(Exception e){
				Log.e("抓取不到資料", e.toString());
			}
			
			return newCnt;
		}
	}
	
	/**
	 * When a connection is present, scans the cached reservations on a new thread and starts
	 * NotifyService for each meeting that has entered its reminder window.
	 */
	public class NotifyServiceReceiver extends BroadcastReceiver {
		@Override
	    public void onReceive(Context context, Intent intent) {
			if(Utils.isConnect(Notified.this)){
				
				try{
					System.out.println("=進來更新2=");
					Thread myThread = new Thread(new Runnable(){
						public void run() {
							List<Reservation> reservations = ReservationSingleton.getInstance();
							for(int index = 0; index < reservations.size(); index++)
							{
								//會前N分鐘提醒
								Reservation reservation = reservations.get(index);
								
								// Only reservations with approval status 1 and a positive reminder
								// lead time in minutes qualify.
								if(reservation.getApproveStatus() == 1 && reservation.getNotifyTime() > 0) {
									//now >= startTime-notifyTime && now <= startTime
									
									Calendar nowDate = Calendar.getInstance();
									
									Calendar resDate = Calendar.getInstance();
									resDate.setTime(reservation.getStartDate());
									// Example: a start at 14:00 with notifyTime 15 gives a window
									// from 13:45 to 14:00, both ends included.
									resDate.add(Calendar.MINUTE, -reservation.getNotifyTime());
									
									DateFormat df = new SimpleDateFormat("MM/dd HH:mm");
									
									if(nowDate.getTime().getTime() >= resDate.getTime().getTime() && nowDate.getTime().getTime() <= reservation.getStartDate().getTime()){
										String msgs = reservation.getMeetingName();
										String id = reservation.getMeetingID();
										String bid = reservation.getBuyerID();
										
										// The flag is set on the reservation object before the
										// service starts, so a later scan of the same list object
										// skips a reminder that has already been sent.
										if(!reservation.isNotify()){
											reservation.setNotify(true);
											//顯示會議通知
											Intent ints = new Intent(Notified.this, NotifyService.class);
											ints.putExtra("notifyTitle", "會前通知");
											ints.putExtra("notifyTime", df.format(reservation.getStartDate()));
											ints.putExtra("notifyMsg", msgs);
											ints.putExtra("MeetingID", id);
											ints.putExtra("BuyerID", bid);
											startService(ints);
										}
									}
								}
							}
						}
					});
					
					myThread.start();
					
				}catch(Exception e){
					Log.e("會議通知功能處理有誤", e.toString());
				}
			}else{
				Log.e("錯誤訊息", "無網路的情況下不做更新(NotifyServiceReceiver)");
			}
	    }
	}

}
