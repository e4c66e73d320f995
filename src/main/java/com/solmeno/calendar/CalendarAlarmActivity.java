/*
 * Re-creates every stored event reminder when started, then closes at once without showing
 * anything.
 */
package com.solmeno.calendar;

import android.app.Activity;
import android.os.Bundle;

/**
 * 重設通知的 activity
 * */
public class CalendarAlarmActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CalendarAlarm.createAllAlarm(this);
    finish();
  }
}
