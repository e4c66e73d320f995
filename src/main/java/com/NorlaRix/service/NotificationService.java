/*
 * Runs a started service that does two independent jobs. From onCreate a Runnable reposts itself
 * on the Handler every second, increments intCounter and broadcasts the SERVICE_NOTICIFICATION
 * action with the count every 1800th tick, which is roughly half an hour. onDestroy removes the
 * callback, and that is the only thing that stops the loop. Each start request turns the
 * "notifyMsg" extra into a status-bar notification that opens Main, and three shared preferences
 * decide whether it is shown and how it alerts.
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

import com.NorlaRix.Main;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.solmeno.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationService extends Service {
	
	//log4android
	private static final Logger logger =  LoggerFactory.getLogger();
	public static final String SERVICE_NOTICIFICATION = "TEST_NOTICAFICATION";
	/**
	 * Fixed id passed to notify, so each new message replaces the previous notification from this
	 * service rather than stacking.
	 */
	public static final int NOTICIFICATION_ID = 123456789;
	private Handler handle = new Handler();
	private int intCounter = 0; //計數器
	//自己定义一个Runnable
	private Runnable checkNotification = new Runnable() {
		public void run() {
			intCounter++;
			// 60 * 30 = 1800 ticks at one-second spacing, so the first broadcast carries
			// intCounter 1800 and the next carries 3600. A new service instance starts counting
			// again from 0.
			if(intCounter % (60 * 30) == 0) {
				Intent intentBroadCast = new Intent(SERVICE_NOTICIFICATION);
				intentBroadCast.putExtra("intCounter", intCounter);
				sendBroadcast(intentBroadCast);
			}
			// Reposting from inside run keeps the loop going. The delay counts from the end of
			// this run, so ticks come slightly more than one second apart.
			handle.postDelayed(checkNotification, 1000);
		}
	};
	
	@Override
	public void onCreate()
	{
		// 读取配置文件
		PropertyConfigurator.getConfigurator(this).configure();
		//启动handle.postDelayed
		handle.postDelayed(checkNotification, 1000);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		try
		{
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
			// Each preference reads true when it is unset, so a fresh install shows the message
			// with sound and vibration.
			boolean isNoticeMsg = share.getBoolean("setting_notice_msg_key", true);
			boolean isNoticeSound = share.getBoolean("setting_notice_sound_key", true);
			boolean isNoticeShock = share.getBoolean("setting_notice_shock_key", true);
			
			if(isNoticeMsg)
			{
				//新增notifications
				Bundle bundle = intent.getExtras();
				String notifyMsg = null;
				
				if(bundle != null) {
					notifyMsg = bundle.getString("notifyMsg");
				}
				
				// A missing, empty or whitespace-only message posts nothing.
				if(notifyMsg != null && notifyMsg.trim().length() > 0) {
					//取得通知程式
					NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					//啟動到哪一支程式
					Intent appIntent = new Intent(this, Main.class);
					appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Request code 0 with flags 0 reuses any matching earlier PendingIntent as it
					// is; this intent carries no extras that would need refreshing.
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent, 0);
					Notification notification = new Notification();
					//自己的ICON
					notification.icon = R.drawable.icon;
					//通知一閃而過的字樣
					notification.tickerText = notifyMsg ;
					
					// Both on gives DEFAULT_ALL (sound, vibration and lights), one on gives only
					// that one, and both off still flashes the lights.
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
					notification.setLatestEventInfo(this, "新訊息通知", notifyMsg, contentIntent);
					//啟動notification
					notificationManager.notify(NOTICIFICATION_ID, notification);					
				}	
			}

			 // Reached only when nothing above threw; on an exception the catch runs instead and
			 // super.onStart is skipped.
			 super.onStart(intent, startId);
			
		}catch(Exception e) {
			Date tempDate = Calendar.getInstance().getTime();		
			 //設定日期格式
			DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		     //進行轉換
		    String Date =  df.format(tempDate);
			// Any exception, including one from a null intent, ends up here and is only logged
			// behind a minute-precision timestamp, so that start produces no notification.
			logger.debug(Date + "[Error!] [NotificationService]",e);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service supports starting only, not binding.
		return null;
	}
	
	//關閉
	@Override
	public void onDestroy() {
		//將自定義的Runnable移除
		handle.removeCallbacks(checkNotification);
		super.onDestroy();
	}		

}
