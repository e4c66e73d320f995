/*
 * Tests the "my calendar" feature. Events are saved as JSON strings in a PreferencesController
 * store and listed by date in the ttm9 screen, hosted through ttm8 and ttm9_Group. Reminders are
 * scheduled through AlarmManager, a sync uploads each event to the calendar service, delete mode
 * removes events, reminders are set again after boot, and the export dialog saves or uploads an
 * event. The savedEvents helper fills the store before building the screens, and setting opens the
 * settings popup and picks one of its buttons. Reminder checks keep only alarms aimed at
 * CalendarReceiver and compare their trigger times with times parsed in the default time zone.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmeno.activityGroup.ttm9_Group;
import com.solmeno.calendar.CalendarAlarmActivity;
import com.solmeno.calendar.CalendarReceiver;
import com.solmeno.gui.dialog.ExportCalendarDialog;
import com.solmeno.host.AppTest;
import com.solmeno.sharedpreferences.PreferencesController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class SavedEventsTest extends AppTest {

    /** An event as the event screen (ttm5_3_1) saves it to "my calendar". */
    private static String event(String id, String start, String end, String title, boolean alarm) {
        // The JSON is built by concatenation, so ids and titles passed here must not contain
        // quotes or backslashes; calendarAlarm is written as a bare JSON boolean.
        return "{\"CONTENTID_AUTNS\":\"" + id + "\",\"START_DATE\":\"" + start + "\",\"END_DATE\":\"" + end + "\",\"TITLE_AUTNIS\":\"" + title
                + "\",\"EVENT_DESC_AUTNIS\":\"About " + title + "\",\"calendarAlarm\":" + alarm + "}";
    }

    /**
     * MISSION spans several days (12 to 16 May) and MEETING a single day; both have calendarAlarm
     * true, so both are due a reminder.
     */
    private static final String MISSION = event("E2", "2030-05-12", "2030-05-16", "Trade mission to Poland", true);
    private static final String MEETING = event("E1", "2030-03-01", "2030-03-01", "Buyers meeting", true);

    private static PreferencesController saved() {
        // The store is always reached through getInstance with the same two names, so this is the
        // store the screens and dialogs in these tests read and write.
        return PreferencesController.getInstance(RuntimeEnvironment.getApplication(), "ttm", "calendar");
    }

    /** The saved events in the member area's calendar tab, laid out. */
    private static ttm9 savedEvents(String... events) {
        // The events go into the store before ttm8 is built, so the calendar screen finds them
        // when it is created.
        for (String e : events) saved().add(e);
        Robolectric.buildActivity(ttm8.class).setup();
        // ttm8 hosts ttm9 inside an activity group, so the screen is found through the static
        // ttm9_Group.group, keyed by its class name.
        ttm9 screen = (ttm9) ttm9_Group.group.getLocalActivityManager().getActivity(ttm9.class.getName());
        // populateItems lays out the rows, so getChildAt returns real views for the checks and
        // clicks that follow.
        shadowOf(screen.getListView()).populateItems();
        return screen;
    }

    private static List<String> rows(ListView list) {
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Date headers are plain TextViews and are marked "# " to tell them apart; event rows
            // are read from their textView1 through MemberAreaTest.text.
            rows.add(v instanceof TextView ? "# " + ((TextView) v).getText() : MemberAreaTest.text(v, R.id.textView1));
        }
        return rows;
    }

    /** Taps the settings button; gives the popup's button at the index (notice days, sync, delete, cancel). */
    private static Button setting(ttm9 screen, int index) {
        screen.findViewById(R.id.ttm_set).performClick();
        // Only every second child of the popup's inner layout is a button, so index n is child 2n;
        // for example, index 1 (sync) is child 2.
        return (Button) ((ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(0)).getChildAt(2 * index);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idleFor(0);
    }

    private static long at(String time) throws Exception {
        // Parsed in the default time zone, so the values compare directly with alarm trigger times
        // and with the start and end times the sync sends.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
    }

    /** The event reminders set through the context. */
    private static List<ScheduledAlarm> reminders(Context context) {
        List<ScheduledAlarm> reminders = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(CalendarReceiver.class.getName())) reminders.add(a);
        return reminders;
    }

    private static List<Long> alarms(Context context) {
        List<Long> times = new ArrayList<>();
        for (ScheduledAlarm a : reminders(context)) times.add(a.getTriggerAtMs());
        // Sorted ascending, so the comparisons do not depend on the order in which the alarms were
        // set.
        times.sort(null);
        return times;
    }

    /** The saved events show under their dates, newest first, today's marked; a tap opens the event. */
    @Test
    public void savedEventsShowByDateAndOpen() {
        // Today is computed at run time, so the "(Today)" mark is checked on a real current date;
        // being before 2030, it sorts last in the newest-first list.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ttm9 screen = savedEvents(MEETING, MISSION, event("E3", today, today, "Opening day", true));
        ListView list = screen.getListView();
        assertEquals(Arrays.asList("# 2030-05-12", "Trade mission to Poland", "# 2030-03-01", "Buyers meeting", "# " + today + " (Today)", "Opening day"),
                rows(list));

        // Position 1 is the first event row, under the 2030-05-12 header at position 0, so the tap
        // opens E2.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ttm5_3_1.class.getName(), open.getComponent().getClassName());
        assertEquals("E2", ((HashMap<?, ?>) open.getSerializableExtra("selected_obj")).get("CONTENTID_AUTNS"));
    }

    /** The notice days chosen in the settings are kept, and every reminder is set again that many days ahead at 9:00. */
    @Test
    public void noticeDaysMoveTheReminders() throws Exception {
        ttm9 screen = savedEvents(MISSION, MEETING);
        Button notice = setting(screen, 0);
        // With no choice made yet, the notice setting reads as 1 day.
        assertEquals("Reminder: 1 day(s) before", notice.getText().toString());
        notice.performClick();
        ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.listCity);
        shadowOf(days).populateItems();
        assertEquals("3 days", ((TextView) days.getChildAt(2)).getText().toString());
        // Index 2 is the third option, "3 days".
        days.performItemClick(days.getChildAt(2), 2, 0);

        assertFalse(popup().isShowing());
        // Three days before at 9:00: MEETING on 2030-03-01 gives 2030-02-26 09:00, and MISSION
        // starting 2030-05-12 gives 2030-05-09 09:00. The alarms are read through the group's
        // context, which set them.
        assertEquals(Arrays.asList(at("2030-02-26 09:00"), at("2030-05-09 09:00")), alarms(ttm9_Group.group));
        assertEquals("Reminder: 3 day(s) before", setting(screen, 0).getText().toString());
    }

    /** The sync sends each saved event to the calendar service and counts those it stored; a failed call counts none. */
    @Test
    public void syncSendsEachEvent() throws Exception {
        ttm9 screen = savedEvents(MISSION, MEETING);
        // The call count is taken first, so only this sync's calls are compared below.
        int sent = received("CalendarService.createEvent").size();
        setting(screen, 1).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        ((EditText) signIn.findViewById(R.id.username)).setText("buyer01");
        ((EditText) signIn.findViewById(R.id.password)).setText("secret");
        signIn.findViewById(R.id.dialog_ok).performClick();
        // A user name that is not an e-mail address is refused with an alert before any call is
        // made.
        assertEquals("Please enter a valid e-mail address.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The success text is formatted with 2, the number of events saved by savedEvents.
        String done = screen.getString(R.string.ttm_sync_success, 2);
        setting(screen, 1).performClick();
        signIn = ShadowDialog.getLatestDialog();
        ((EditText) signIn.findViewById(R.id.username)).setText("buyer01@mail.example");
        ((EditText) signIn.findViewById(R.id.password)).setText("secret");
        signIn.findViewById(R.id.dialog_ok).performClick();
        idleUntil(() -> done.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        List<List<String>> events = received("CalendarService.createEvent");
        assertEquals(sent + 2, events.size());
        // The logged fields are the e-mail, the password in the encoded form the service receives,
        // title, description, start and end as epoch milliseconds at local midnight, and the
        // default time-zone id.
        assertTrue(events.contains(Arrays.asList("buyer01@mail.example", "c2VjcmV0", "Trade mission to Poland", "About Trade mission to Poland",
                String.valueOf(at("2030-05-12 00:00")), String.valueOf(at("2030-05-16 00:00")), TimeZone.getDefault().getID())));
        // Confirming the result alert also closes the settings popup.
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(popup().isShowing());

        // With the server stopped, every upload fails, so the count is 0. The finally block
        // restarts it so later tests still have a server even if the wait fails.
        StandInServer.stop();
        try {
            String none = screen.getString(R.string.ttm_sync_success, 0);
            setting(screen, 1).performClick();
            signIn = ShadowDialog.getLatestDialog();
            ((EditText) signIn.findViewById(R.id.username)).setText("buyer01@mail.example");
            ((EditText) signIn.findViewById(R.id.password)).setText("secret");
            signIn.findViewById(R.id.dialog_ok).performClick();
            idleUntil(() -> none.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            StandInServer.start();
        }
    }

    /** In delete mode each event has a delete button; a confirmed delete takes the event out of the list and the store. */
    @Test
    public void deleteModeRemovesAnEvent() {
        ttm9 screen = savedEvents(MISSION);
        // Index 2 is the delete button, which switches the list into delete mode.
        setting(screen, 2).performClick();
        ListView list = screen.getListView();
        // The rows are laid out so that child 1, the only event row, exists to look up its delete
        // button.
        rows(list);
        View delete = list.getChildAt(1).findViewById(R.id.list_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        // The store is left as an empty JSON array rather than removed.
        assertEquals("[]", saved().getDatasJSONString());
        assertEquals(Arrays.asList(), rows(screen.getListView()));
        assertEquals("There are no events in your calendar.",
                ((TextView) ((ViewGroup) screen.findViewById(R.id.ttm6_linearLayout1)).getChildAt(0)).getText().toString());
    }

    /**
     * After boot a reminder is set a day before each saved event not yet reminded and not over; when it goes off
     * the notification opens the event, which is not reminded again.
     */
    @Test
    public void bootSetsRemindersThatNotifyOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // There are three cases: MISSION is due a reminder, E1 has calendarAlarm false (already
        // reminded), and E0 is over.
        saved().add(MISSION);
        saved().add(event("E1", "2030-03-01", "2030-03-01", "Buyers meeting", false));
        saved().add(event("E0", "2020-03-01", "2020-03-02", "Old fair", true));
        // The boot broadcast leads to CalendarAlarmActivity being started; that activity sets the
        // reminders and then finishes.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleFor(0);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(CalendarAlarmActivity.class.getName(), start.getComponent().getClassName());
        CalendarAlarmActivity boot = Robolectric.buildActivity(CalendarAlarmActivity.class, start).setup().get();
        assertTrue(boot.isFinishing());
        // Only MISSION gets a reminder, one day before its start at 9:00: 2030-05-12 gives
        // 2030-05-11 09:00.
        assertEquals(Arrays.asList(at("2030-05-11 09:00")), alarms(boot));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // fireAlarm delivers the reminder's PendingIntent, which produces the notification checked
        // below.
        shadowOf((AlarmManager) boot.getSystemService(Context.ALARM_SERVICE)).fireAlarm(reminders(boot).get(0));
        idleUntil(() -> shadowOf(nm).size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Trade mission to Poland", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("About Trade mission to Poland", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ttm5_3_1.class.getName(), open.getComponent().getClassName());
        assertEquals("E2", ((HashMap<?, ?>) open.getSerializableExtra("selected_obj")).get("CONTENTID_AUTNS"));

        // Rebuilt from the same start intent, the activity sets no alarm, because MISSION is now
        // stored with calendarAlarm false.
        CalendarAlarmActivity again = Robolectric.buildActivity(CalendarAlarmActivity.class, start).setup().get();
        assertEquals(Arrays.asList(), alarms(again));
        assertTrue(saved().contains(MISSION.replace("\"calendarAlarm\":true", "\"calendarAlarm\":false")));
    }

    /** The export dialog adds its event to "my calendar" with a reminder, or uploads it to the calendar service. */
    @Test
    public void exportDialogSavesOrUploadsItsEvent() throws Exception {
        // A plain Activity is enough to host the dialog and act as the context for its toast and
        // alarm.
        Activity event = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> row = new HashMap<>();
        JSONObject mission = new JSONObject(MISSION);
        // Only these six keys are copied, so the row matches what the event screen passes to the
        // dialog.
        for (String key : new String[] {"CONTENTID_AUTNS", "START_DATE", "END_DATE", "TITLE_AUTNIS", "EVENT_DESC_AUTNIS", "calendarAlarm"}) row.put(key, mission.get(key));
        new ExportCalendarDialog(event, row).show();
        // toThis saves the event into "my calendar" and sets the one-day reminder, 2030-05-11
        // 09:00.
        ShadowDialog.getLatestDialog().findViewById(R.id.toThis).performClick();
        assertEquals("The event has been added to your calendar.", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().contains(MISSION));
        assertEquals(Arrays.asList(at("2030-05-11 09:00")), alarms(event));

        new ExportCalendarDialog(event, row).show();
        // Once the event is saved, a new dialog for it hides toThis, leaving only the upload.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.toThis).getVisibility());
        int sent = received("CalendarService.createEvent").size();
        ShadowDialog.getLatestDialog().findViewById(R.id.toGoogle).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        ((EditText) signIn.findViewById(R.id.username)).setText("buyer01@mail.example");
        ((EditText) signIn.findViewById(R.id.password)).setText("secret");
        signIn.findViewById(R.id.dialog_ok).performClick();
        // Waits for any new call beyond the count taken before, then checks the call at index
        // sent, the first one this upload made.
        idleUntil(() -> received("CalendarService.createEvent").size() > sent);
        assertEquals(Arrays.asList("buyer01@mail.example", "c2VjcmV0", "Trade mission to Poland", "About Trade mission to Poland",
                String.valueOf(at("2030-05-12 00:00")), String.valueOf(at("2030-05-16 00:00")), TimeZone.getDefault().getID()),
                received("CalendarService.createEvent").get(sent));
    }
}
