/*
 * Schedules a daily wake-up alarm that broadcasts to CheckNewIDReceiver, first firing at the next
 * local 10:00:00. Each broadcast this receiver gets runs the scheduling again.
 */
package com.solmeno.services.relation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class CheckReceiver extends BroadcastReceiver{

	private static long triggerTimeMillis=0; 
	/**
	 * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, used as the repeat interval.
	 */
	private static long paddingTime = (1000 * 60 * 60*24);
	@Override
	public void onReceive(Context context, Intent arg1) {
		Log.v("Ethan","InChickReceiver");
		timeUpAlarm(context);
	}

	public static void timeUpAlarm(Context context) {		

		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		Log.v("Ethan","CurrentTime:"+cal.getTime());
		Date setTime=new Date();
		setTime.setHours(10);
		setTime.setMinutes(0);
		setTime.setSeconds(0);
		Log.v("Ethan","SetTime:"+setTime.toLocaleString());
		// Example: at 09:30 the alarm starts today at 10:00; at 10:15 it starts tomorrow at 10:00.
		if(cal.getTime().before(setTime))
		{
			Log.v("Ethan","timeUpAlarm--Start In Today");
			cal.setTime(setTime);
		}
		else
		{
			cal.setTime(setTime);
			cal.add(Calendar.DATE, 1);
			Log.v("Ethan","timeUpAlarm--Start In Tomorrow");
		}
		
		triggerTimeMillis=cal.getTimeInMillis();
		Log.v("Ethan",cal.getTime().toLocaleString());
		AlarmManager aManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent in=new Intent(context, CheckNewIDReceiver.class);
		// Request code 0 with flags 0 gives a matching PendingIntent on each call, so setRepeating
		// replaces the alarm set before rather than adding a second one.
		PendingIntent pi=PendingIntent.getBroadcast(context, 0, in, 0);
		aManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTimeMillis, paddingTime, pi);
	}
}
