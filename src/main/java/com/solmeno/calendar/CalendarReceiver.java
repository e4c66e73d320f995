/*
 * Turns a fired calendar broadcast from CalendarAlarm into a status-bar notification. It reads the
 * id, the target activity class, the event bundle and the text from the extras, and switches the
 * event's alarm off through setNoAlarm. It then posts a notification whose tap opens the target
 * class with the event bundle. Broadcasts of any other data type are ignored.
 */
package com.solmeno.calendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solmeno.R;

public class CalendarReceiver extends BroadcastReceiver {
  public static final int DEFAULT_ICON = R.drawable.icon;

  @Override
  public void onReceive(Context context, Intent intent) {
    String type = intent.getStringExtra("dataType");
    DataType dataType = getType(type);
    switch (dataType) {
      case CALENDAR:
        // -1 marks a missing id, and without an id nothing is posted.
        int id = intent.getIntExtra("id", -1);
        if (id != -1) {
          NotificationManager myNotiManager =
              (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          Class<?> cls = (Class<?>) intent.getSerializableExtra("class");
          Intent myIntent = new Intent(context, cls);
          Bundle saveBundle = intent.getBundleExtra(CalendarAlarm.TO_RECEIVER_BUNDLE_KEY);
          // Runs before the notification is built, so the stored event is already switched off
          // when the user sees it.
          CalendarAlarm.setNoAlarm(context, id, saveBundle);// 將此事件標記為不再提醒
          myIntent.putExtras(saveBundle);
          // Using id as the request code keeps each event's tap intent separate.
          PendingIntent appIntent =
              PendingIntent.getActivity(context, id, myIntent, 0);
          Notification myNoti = new Notification();
          // Falls back to the app icon when CalendarAlarm left out the icon extra.
          int iconId = intent.getIntExtra("icon", DEFAULT_ICON);
          myNoti.icon = iconId;
          String tickerText = intent.getStringExtra("tickerText");
          if (tickerText != null)
            myNoti.tickerText = tickerText;
          int defaultsFlag = intent.getIntExtra("sound", CalendarAlarm.NULL_SOUND);
          if (defaultsFlag != CalendarAlarm.NULL_SOUND) {
            myNoti.defaults = defaultsFlag;
          }
          String title = intent.getStringExtra("title");
          String contents = intent.getStringExtra("content");
          myNoti.setLatestEventInfo(context, title, contents, appIntent);
          // FLAG_AUTO_CANCEL removes the notification once tapped, and notifying with the same id
          // replaces an earlier one.
          myNoti.flags = Notification.FLAG_AUTO_CANCEL;
          myNotiManager.notify(id, myNoti);
        }
        break;
      default:
        break;
    }
  }

  private DataType getType(String type) {
    DataType dataType;
    if (type.equals("message")) {
      dataType = DataType.MESSAGE;
    } else if (type.equals("calendar")) {
      dataType = DataType.CALENDAR;
    } else {
      dataType = DataType.UNKNOW;
    }
    return dataType;
  }

  enum DataType {
    UNKNOW, MESSAGE, CALENDAR
  };
}
