/*
 * Runs a started service that raises appointment reminders. onCreate starts a Runnable that
 * reposts itself every second on the Handler, increments intCounter and broadcasts the
 * SERVICE_NOTIFY action with the count every 30th tick; onDestroy removes it. Each start request
 * reads the title, time, message and the meeting and buyer ids from the extras. If the preferences
 * allow, it then posts a notification whose tap opens MyAppointmentInfo with those ids.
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

import com.NorlaRix.view.reservation.MyAppointmentInfo;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.solmeno.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotifyService extends Service {
	
	//log4android
	private static final Logger logger =  LoggerFactory.getLogger();
	public static final String SERVICE_NOTIFY = "SERVICE_NOTIFY";
	/**
	 * Fixed id, so a newer reminder replaces the one already shown by this service.
	 */
	public static final int NOTIFY_ID = 987654321;
	private Handler handle = new Handler();
	private int intCounter = 0; //計數器
	//自己定义一个Runnable
	private Runnable checkNotify = new Runnable() {
		public void run() {
			intCounter++;
			// intCounter is widened to double for the modulo, and the remainder is exact, so
			// broadcasts go out at counts 30, 60, 90 and so on, about every 30 seconds.
			if(intCounter % 30.0 == 0) {
				Intent intentBroadCast = new Intent(SERVICE_NOTIFY);
				intentBroadCast.putExtra("intCounter", intCounter);
				sendBroadcast(intentBroadCast);
			}
			handle.postDelayed(checkNotify, 1000);
		}
	};
	
	@Override
	public void onCreate(){
		// 读取配置文件
		PropertyConfigurator.getConfigurator(this).configure();
		//启动handle.postDelayed
		handle.postDelayed(checkNotify, 1000);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId){

		try {
			//新增notifications
			Bundle bundle = intent.getExtras();
			// These empty defaults hold only when the intent has no extras at all. With extras
			// present, any key that is absent reads as null.
			String notifyTitle = "";
			String notifyTime = "";
			String notifyMsg  = "";
			String meetingID  = "";
			String buyerID    = "";
			
			if(bundle != null) {
				notifyTitle = bundle.getString("notifyTitle");
				notifyTime  = bundle.getString("notifyTime");
				notifyMsg   = bundle.getString("notifyMsg");
				meetingID   = bundle.getString("MeetingID");
				buyerID     = bundle.getString("BuyerID");
			}		

			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
			boolean isNoticeMsg = share.getBoolean("setting_notice_msg_key", true);
			boolean isNoticeSound = share.getBoolean("setting_notice_sound_key", true);
			boolean isNoticeShock = share.getBoolean("setting_notice_shock_key", true);
			
			// All three conditions must hold: the message preference is on, and the message is
			// non-null with non-whitespace text. Otherwise no notification is posted.
			if(isNoticeMsg && notifyMsg != null && notifyMsg.trim().length() > 0) {
				//取得通知程式
				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				//啟動到哪一支程式
				Intent appIntent = new Intent(this, MyAppointmentInfo.class);
				// The ids ride on the activity intent so that tapping the notification opens that
				// particular appointment.
				appIntent.putExtra("MeetingID", meetingID);
				appIntent.putExtra("BuyerID", buyerID);
				appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// With request code 0 an existing matching PendingIntent is reused, and its
				// extras are replaced with this notification's meeting and buyer ids.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification notification = new Notification();
				//自己的ICON
				notification.icon = R.drawable.icon;
				//通知一閃而過的字樣
				notification.tickerText = notifyTime + " " + notifyTitle + " " + notifyMsg ;

				// Each preference defaults to true. Both on gives DEFAULT_ALL, a single one gives
				// only sound or only vibration, and both off leaves lights only.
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
				notification.setLatestEventInfo(this, notifyTime + " " + notifyTitle, notifyMsg, contentIntent);
				//啟動notification
				notificationManager.notify(NOTIFY_ID, notification);					
			}			
			
			super.onStart(intent, startId);
			
		}catch(Exception e) {
			 Date tempDate = Calendar.getInstance().getTime();		
			 //設定日期格式
			 DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		     //進行轉換
		     String Date =  df.format(tempDate);
			// Exceptions from the body, including a null intent, are only logged with a timestamp;
			// no notification is posted and super.onStart is skipped.
			logger.debug(Date + "[Error!] [NotifyService]",e);
		}
		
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
