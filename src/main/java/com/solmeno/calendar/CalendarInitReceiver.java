/*
 * Starts CalendarAlarmActivity in a new task whenever a broadcast arrives, ignoring the intent's
 * content, so the stored reminders are re-created.
 */
package com.solmeno.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自動啟動程式
 * */
public class CalendarInitReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent incoming) {
    Intent i = new Intent(context, CalendarAlarmActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(i);
  }
}
