/*
 * Posts a status-bar notification, titled with the app name, that opens the given activity class
 * when tapped and passes the extra notifyMode=true.
 */
package com.solmeno.services.relation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solmeno.R;

public class NotificationUser 
{
	@SuppressWarnings("rawtypes")
	public static void notification(Context context,Class cls,String content,int position)
    {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager =  (NotificationManager) context.getSystemService(ns);
		
		//set intent
		Intent notifyIntent = new Intent(context,cls);
		// Brings an existing instance of the activity to the front instead of starting a new one
		// on top of it.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		notifyIntent.putExtra("notifyMode", true);
		PendingIntent appIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
		
		//set notification
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = context.getResources().getString(R.string.ttm_app_name);
		// DEFAULT_ALL turns on the system's default sound, vibration and lights. Posting again
		// with the same position id replaces the earlier notification with that id.
		notification.defaults = Notification.DEFAULT_ALL;				
		notification.setLatestEventInfo(context, context.getResources().getString(R.string.ttm_app_name), content, appIntent);
	
		//notification id -> position
		notificationManager.notify(position, notification);
    }
}
