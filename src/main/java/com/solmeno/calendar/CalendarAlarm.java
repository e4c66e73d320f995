/*
 * Schedules one wake-up alarm for each stored calendar event whose alarm flag is set and whose end
 * day has not passed. The alarm fires at 09:00 on a day shifted back from the event's start day by
 * a number of days read from the settings preferences. Each alarm is a broadcast PendingIntent to
 * CalendarReceiver that carries the event as a serialized map plus the notification text. The
 * static counter mAutoId supplies request codes, and mAllIntent holds the pending intents created
 * with an offset list so that refreshAllAlarm can cancel them before createAllAlarm rebuilds them
 * from the stored event array. CalendarReceiver calls setNoAlarm when an alarm fires, and it
 * rewrites the event with its alarm flag turned off.
 */
package com.solmeno.calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solmeno.KeyRecard;
import com.solmeno.services.search.ActRecord;
import com.solmeno.sharedpreferences.PreferencesController;
import com.solmeno.ttm5_3_1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarAlarm {
  /**
   * Value -1 tells createIntent to leave out the icon extra, so CalendarReceiver uses its own
   * default icon.
   */
  public static final int DEFAULT_ICON = -1;
  public static final int DEFAULT_SOUND = 1;
  /**
   * Value -1 leaves out the sound extra; CalendarReceiver compares against the same constant.
   */
  public static final int NULL_SOUND = -1;
  /**
   * Extra key for the event bundle inside the broadcast; CalendarReceiver reads it with the same
   * key.
   */
  public static final String TO_RECEIVER_BUNDLE_KEY = "save_bundle";

  final static Class<?> defaultGotoClass = ttm5_3_1.class;
  /**
   * Static, so the counter starts again from 10 whenever the process restarts.
   */
  static Integer mAutoId = 10;
  /**
   * Maps an id to a pending intent scheduled with an offset list; alarms scheduled with a null
   * offset list are never added here.
   */
  static HashMap<Integer, PendingIntent> mAllIntent = new HashMap<Integer, PendingIntent>();

  /**
   * Pre-increments, so the first id returned is 11.
   */
  public static int getNewAutoId() {
    return ++mAutoId;
  }

  public static PendingIntent createIntent(Activity act, JSONObject obj) {
    PendingIntent r = null;
    try {
      // A missing description or title key throws JSONException, which makes this method return
      // null.
      String notificationDesc = (String) obj.get(ActRecord.UsedFileds.EVENT_DESC_AUTNIS.toString());
      String title = (String) obj.get(ActRecord.UsedFileds.TITLE_AUTNIS.toString());
      Bundle b = new Bundle();
      // The event is copied into a HashMap because HashMap is Serializable and can go into the
      // Bundle; setNoAlarm later turns it back into a JSONObject.
      HashMap<String, Object> select_obj = changeToHashMap(obj);
      b.putSerializable("selected_obj", select_obj);
      // Each call draws a fresh id for the request code, so each event gets its own pending
      // broadcast; NULL_SOUND means no sound extra is sent.
      r = createIntent(act, getNewAutoId(), b, defaultGotoClass, title, notificationDesc,
          DEFAULT_ICON, NULL_SOUND, "solmeNo");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return r;
  }

  public static PendingIntent createIntent(Activity act, int id, Bundle args, Class<?> sendTo,
      String titles, String contents, int iconId, int defaultsFlag, String tickerText) {
    Intent intent = new Intent(act, CalendarReceiver.class);
    intent.putExtra("id", id);
    intent.putExtra("dataType", "calendar");
    intent.putExtra(CalendarAlarm.TO_RECEIVER_BUNDLE_KEY, args);
    intent.putExtra("class", sendTo);
    intent.putExtra("title", titles);
    intent.putExtra("content", contents);
    // Optional extras are left out on -1 or null so that CalendarReceiver falls back to its own
    // defaults.
    if (iconId != -1) {
      intent.putExtra("icon", iconId);
    }
    if (defaultsFlag != -1) {
      intent.putExtra("sound", defaultsFlag);
    }
    if (tickerText != null) {
      intent.putExtra("tickerText", tickerText);
    }
    // With FLAG_UPDATE_CURRENT, if a pending broadcast with this request code already exists, its
    // extras are replaced by these.
    PendingIntent mIntent =
        PendingIntent.getBroadcast(act, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    return mIntent;
  }

  /**
   * 建立 定時，時間到了會執行的方法
   * 
   * @param act
   * @param obj
   * @return
   */
  public static boolean createAlarm(Activity act, JSONObject obj) {
    return createAlarm(act, obj, getCalendarChangeData(act));
  }

  /**
   * 同 createAlarm(Activity act, JSONObject obj)，多了 calendarChange 這個變數，決定發送通知的 時間距離
   * 
   * @param act
   * @param obj
   * @param calendarChange
   * @return
   */
  public static boolean createAlarm(Activity act, JSONObject obj,
      CalendarChange[] calendarChange) {
    boolean success = false;
    try {
      // A missing flag or any later missing key throws JSONException, which ends with false and no
      // alarm.
      boolean needAlarm = obj.getBoolean(KeyRecard.calendarAlarm.name());
      if (needAlarm) {
        String endDateOri = (String) obj.get(ActRecord.UsedFileds.END_DATE.toString());
        Date lastDate = dateParse(endDateOri);
        // Only events whose end day has not passed get an alarm; AlarmManager fires an alarm time
        // already in the past at once.
        if (!isEventEnd(lastDate)) {
          String startDateOri = (String) obj.get(ActRecord.UsedFileds.START_DATE.toString());
          Date startDate = dateParse(startDateOri);// 這個是event 的時間
          int id = getNewAutoId();
          PendingIntent intent = createIntent(act, obj);
          // This id keys mAllIntent only; the intent's own request code was drawn inside
          // createIntent.
          createAlarm(id, startDate, act, intent, calendarChange);
          success = true;
        }
      }
    } catch (JSONException e) {
    }
    return success;
  }

  public static void createAlarm(int id, Date startDate, Activity act, PendingIntent intent,
      CalendarChange[] calendarChange) {
    Calendar cal = Calendar.getInstance();
    // Example: offsets [{DATE, -1}] and start day D give D-1, and changeAlarmTime then sets
    // 09:00:00, so the alarm rings at 09:00 the day before.
    cal.setTime(startDate);
    // With a null offset list, the alarm falls at 09:00 on the start day and is not recorded for
    // later cancellation.
    if (calendarChange != null) {
      mAllIntent.put(id, intent);
      for (CalendarChange data : calendarChange) {
        cal.add(data.type, data.coefficient);
      }
    }
    AlarmManager alarmManager = (AlarmManager) act.getSystemService(Activity.ALARM_SERVICE);
    // cal.getTime() returns a new Date, so changeAlarmTime mutating it leaves cal unchanged.
    long time = changeAlarmTime(cal.getTime()).getTime();
    // RTC_WAKEUP uses wall-clock time and wakes the device; set replaces an earlier alarm made
    // with the same PendingIntent.
    alarmManager.set(AlarmManager.RTC_WAKEUP, time, intent);
  }

  /**
   * 從 SharedPreferences 裡取得有關 CalendarSetting 的資料
   * 
   * @param act
   * @return
   */
  static CalendarChange[] getCalendarChangeData(Activity act) {
    String preparedKey = CalendarSetting.class.toString();
    String DEFAULT_KEY = CalendarSetting.class.getSimpleName();
    PreferencesController pc =
        PreferencesController.getInstance(act, preparedKey, DEFAULT_KEY);
    CalendarChange[] calendarChangeData;
    try {
      // Settings are a JSON array whose first object holds settingDate as a string; for example,
      // "3" gives an offset of -3 days.
      JSONObject jo = new JSONArray(pc.getDatasJSONString()).getJSONObject(0);
      String daysString = (String) jo.get(KeyRecard.settingDate.name());
      calendarChangeData = getCalendarChangeData(Integer.parseInt(daysString), Calendar.DATE);
    } catch (JSONException e) {
      // A missing or unreadable JSON setting falls back to one day before the event.
      calendarChangeData = getCalendarChangeData(1, Calendar.DATE);
    }
    return calendarChangeData;
  }

  static CalendarChange[] getCalendarChangeData(int coeffcient) {
    return getCalendarChangeData(coeffcient, Calendar.DATE);
  }

  static CalendarChange[] getCalendarChangeData(int coefficient, int type) {
    CalendarChange data = new CalendarChange();
    // The count is negated so that a positive number of days moves the alarm before the event.
    data.coefficient = -1 * coefficient;
    data.type = type;
    return new CalendarChange[] {data};
  }

  /**
   * 取消【所有】的提醒 清掉所有的PendingIntent 再重新建立全部的提醒
   * 
   * @param act Activity
   */
  public static void refreshAllAlarm(Activity act) {
    refreshAllAlarm(act, getCalendarChangeData(act));
  }

  public static void refreshAllAlarm(Activity act, CalendarChange[] calendarChange) {
    AlarmManager alarmManager = (AlarmManager) act.getSystemService(Activity.ALARM_SERVICE);
    // Only alarms recorded in this process's mAllIntent are cancelled.
    Collection<PendingIntent> all = mAllIntent.values();
    for (PendingIntent intent : all) {
      alarmManager.cancel(intent);
    }
    mAllIntent.clear();
    System.gc();
    createAllAlarm(act, calendarChange);
  }

  @SuppressWarnings("unchecked")
  public static void setNoAlarm(Context context, Integer id, Bundle args) {
    HashMap<String, Object> selected_obj =
        (HashMap<String, Object>) args.getSerializable("selected_obj");
    // Rebuilds the event JSON from the map that createIntent placed in the bundle.
    JSONObject obj = new JSONObject(selected_obj);
    PreferencesController preferencesController =
        PreferencesController.getInstance(context, KeyRecard.ttm.name(),
            KeyRecard.calendar.name());
    // The record is replaced rather than edited: its JSON text is deleted, the flag is set to
    // false, and the text is added back, so createAllAlarm skips it afterwards.
    preferencesController.delete(obj.toString());
    try {
      obj.put(KeyRecard.calendarAlarm.name(), false);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    preferencesController.add(obj.toString());
    mAllIntent.remove(id);
  }

  public static Date dateParse(String dateString) {
    // Only the day is read, giving local midnight of that day, or null when parsing fails.
    SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date d = null;
    try {
      d = newFormat.parse(dateString);
    } catch (ParseException e) {
    }
    return d;
  }

  /**
   * 生成【所有】的提醒
   * 
   * @param act
   */
  public static void createAllAlarm(Activity act) {
    CalendarChange[] calendarChange = getCalendarChangeData(act);
    createAllAlarm(act, calendarChange);
  }

  public static void createAllAlarm(Activity act, CalendarChange[] calendarChange) {
    PreferencesController pc =
        PreferencesController.getInstance(act, KeyRecard.ttm.name(), KeyRecard.calendar.name());
    String objString = pc.getDatasJSONString();
    try {
      // Events are stored as one JSON array; an element that throws ends the loop, and later
      // events get no alarm.
      JSONArray allObject = new JSONArray(objString);
      for (int i = 0; i < allObject.length(); i++) {
        JSONObject obj = allObject.getJSONObject(i);
        createAlarm(act, obj, calendarChange);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static HashMap<String, Object> changeToHashMap(JSONObject obj) {
    HashMap<String, Object> newObj = new HashMap<String, Object>();
    @SuppressWarnings("unchecked")
    Iterator<String> keys = obj.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      try {
        Object value = obj.get(key);
        newObj.put(key, value);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return newObj;
  }

  public static Date changeAlarmTime(Date time) {
    // Mutates and returns the given Date, setting local time 09:00:00 and keeping the day.
    time.setHours(9);
    time.setMinutes(0);
    time.setSeconds(0);
    return time;
  }

  /**
   * 判斷事件是否已經結束
   * 
   * @param lastDate
   * @return
   */
  public static boolean isEventEnd(Date lastDate) {
    Calendar c = Calendar.getInstance();
    // With lastDate at midnight of the end day, an event ending yesterday lies before this moment
    // yesterday and counts as ended; one ending today does not.
    c.add(Calendar.DATE, -1);
    return lastDate.before(c.getTime());
  }

  public static class CalendarChange {
    /**
     * type is a Calendar field constant such as Calendar.DATE; coefficient is the amount passed to
     * Calendar.add.
     */
    int type = 0;
    int coefficient = 0;
  }
}
