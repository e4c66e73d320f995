/*
 * Runs a started service for purchase notices. onCreate starts a once-per-second Handler loop that
 * prints the counter to standard output, increments it and broadcasts PURCHASE_NOTIFY with the
 * count every 30th tick; onDestroy removes the callback. Each start request posts a notification
 * built from the "notifyMsg" extra, if the preferences allow, and tapping it opens Notified
 * carrying the meeting and buyer ids.
 */
package com.NorlaRix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.NorlaRix.view.notified.Notified;
import com.solmeno.R;

public class PurchaseService extends Service {
	
	public static final String PURCHASE_NOTIFY = "PURCHASE_NOTIFY";
	/**
	 * Fixed id, so each purchase notice replaces the previous one posted by this service.
	 */
	public static final int NOTIFY_ID = 1357924680;
	private Handler handle = new Handler();
	private int intCounter = 0; //計數器
	//自己定义一个Runnable
	private Runnable checkNotify = new Runnable() {
		public void run() {
			// The print happens before the increment, so it shows 0, 1, 2 while the broadcasts
			// carry 30, 60 and so on.
			System.out.println("PurchaseService=" + intCounter);
			intCounter++;
			// The int is widened to double for an exact modulo, so a broadcast goes out every 30
			// ticks, about every 30 seconds.
			if(intCounter % 30.0 == 0) {
				Intent intentBroadCast = new Intent(PURCHASE_NOTIFY);
				intentBroadCast.putExtra("intCounter", intCounter);
				sendBroadcast(intentBroadCast);
			}
			handle.postDelayed(checkNotify, 1000);
		}
	};
	
	@Override
	public void onCreate(){
		//启动handle.postDelayed
		handle.postDelayed(checkNotify, 1000);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// Unlike the other services there is no try/catch; a null intent on restart leaves the
		// bundle null.
		Bundle bundle = intent != null ? intent.getExtras() : null;
		String notifyMsg = "";
		String meetingID = "";
		String buyerID   = "";
		if(bundle != null) {
			notifyMsg = bundle.getString("notifyMsg");
			meetingID = bundle.getString("MeetingID");
			buyerID   = bundle.getString("BuyerID");
		}

		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isNoticeMsg = share.getBoolean("setting_notice_msg_key", true);
		boolean isNoticeSound = share.getBoolean("setting_notice_sound_key", true);
		boolean isNoticeShock = share.getBoolean("setting_notice_shock_key", true);

		// Nothing is posted when there are no extras, when notifyMsg is absent or blank, or when
		// the message preference is off.
		if(isNoticeMsg && notifyMsg != null && notifyMsg.trim().length() > 0) {
			//取得通知程式
			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			//啟動到哪一支程式
			Intent appIntent = new Intent(this, Notified.class);
			// The meeting and buyer ids travel with the intent to Notified; FLAG_UPDATE_CURRENT
			// below keeps them current on a reused PendingIntent.
			appIntent.putExtra("MeetingID", meetingID);
			appIntent.putExtra("BuyerID", buyerID);
			appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent is
			// reused with its extras replaced.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification();
			//自己的ICON
			notification.icon = R.drawable.icon;			
			notification.tickerText = notifyMsg;
			
			// Sound and vibration default to true. Both on gives DEFAULT_ALL, one gives only that
			// one, and both off leaves lights only.
			if(isNoticeSound && isNoticeShock) {
				notification.defaults = Notification.DEFAULT_ALL;
			} else if (isNoticeSound) {
				notification.defaults = Notification.DEFAULT_SOUND;
			} else if (isNoticeShock) {
				notification.defaults = Notification.DEFAULT_VIBRATE;
			} else {
				notification.defaults = Notification.DEFAULT_LIGHTS;
			}
			
			//自行準備一個層面
			notification.setLatestEventInfo(this, "TEST!!!", notifyMsg, contentIntent);
			//啟動notification
			notificationManager.notify(NOTIFY_ID, notification);					
		}			
		
		// Runs on every path, including when nothing was posted.
		super.onStart(intent, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	//關閉
	public void onDestroy() {
		//將自定義的Runnable移除
		handle.removeCallbacks(checkNotify);
		super.onDestroy();
	}		
}
